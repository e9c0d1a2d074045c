package net.alnodor.gui.dialog;

/**
 * Part 4 of 4 of the blank placeholder image that FirstButtonIcon joins.
 */
final class ByteBlob{
  static byte[] bytes = {
    -5,11,28,44,60,76,92,108,124,-116,-100,-84,-68,-52,-36,-20,
    -4,12,29,45,61,77,93,109,125,-115,-99,-83,-67,-51,-35,-19,
    -3,13,30,46,62,78,94,110,126,-114,-98,-82,-66,-50,-34,-18,
    -2,14,31,47,63,79,95,111,127,-113,47,87,0,0,59,
  };
}
