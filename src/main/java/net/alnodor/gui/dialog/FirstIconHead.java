package net.alnodor.gui.dialog;

/**
 * Part 1 of 4 of the blank placeholder image that FirstButtonIcon joins.
 */
final class FirstIconHead{
  static byte[] bytes = {
    71,73,70,56,57,97,-56,0,-106,0,-16,0,0,-1,-1,-1,
    -1,-1,-1,44,0,0,0,0,-56,0,-106,0,64,2,-37,-124,
    -113,-87,-53,-19,15,-93,-100,-76,-38,-117,-77,-34,-68,-5,15,-122,
    -30,72,-106,-26,-119,-90,-22,-54,-74,-18,11,-57,-14,76,-41,
  };
}
