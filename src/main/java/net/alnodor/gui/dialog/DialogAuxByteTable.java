package net.alnodor.gui.dialog;

/**
 * Part 2 of 4 of the blank placeholder image that FirstButtonIcon joins.
 */
final class DialogAuxByteTable{
  static byte[] bytes = {
    -10,-115,-25,-6,-50,-9,-2,15,12,10,-121,-60,-94,-15,-120,76,
    42,-105,-52,-90,-13,9,-115,74,-89,-44,-86,-11,-118,-51,106,-73,
    -36,-82,-9,11,14,-117,-57,-28,-78,-7,-116,78,-85,-41,-20,-74,
    -5,13,-113,-53,-25,-12,-70,-3,-114,-49,-21,-9,-4,-66,-1,
  };
}
