package net.alnodor.gui.dialog;

/**
 * Part 3 of 4 of the blank placeholder image that FirstButtonIcon joins.
 */
final class DialogByteTable{
  static byte[] bytes = {
    15,24,40,56,72,88,104,120,-120,-104,-88,-72,-56,-40,-24,-8,
    8,25,41,57,73,89,105,121,-119,-103,-87,-71,-55,-39,-23,-7,
    9,26,42,58,74,90,106,122,-118,-102,-86,-70,-54,-38,-22,-6,
    10,27,43,59,75,91,107,123,-117,-101,-85,-69,-53,-37,-21,
  };
}
