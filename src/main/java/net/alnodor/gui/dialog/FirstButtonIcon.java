/*
 * Builds one image byte array by joining four static byte tables end to end, head table first.
 * ImageButtonWindow hands the result to ImageIcon for its first button.
 */
package net.alnodor.gui.dialog;

final class FirstButtonIcon{
  // joins the image parts into one byte array
  final static byte[] getIconBytes() {

    byte[] bytes = new byte[	FirstIconHead.bytes.length+DialogAuxByteTable.bytes.length+
                              DialogByteTable.bytes.length+ByteBlob.bytes.length];
    // Each copy starts at the summed length of the tables copied before it.
    System.arraycopy(FirstIconHead.bytes,0,bytes,0,FirstIconHead.bytes.length);
    System.arraycopy(DialogAuxByteTable.bytes,0,bytes,FirstIconHead.bytes.length,DialogAuxByteTable.bytes.length);
    System.arraycopy(DialogByteTable.bytes,0,bytes,FirstIconHead.bytes.length+DialogAuxByteTable.bytes.length,DialogByteTable.bytes.length);
    System.arraycopy(ByteBlob.bytes,0,bytes,FirstIconHead.bytes.length+DialogAuxByteTable.bytes.length+DialogByteTable.bytes.length,ByteBlob.bytes.length);
    return bytes;
  }
}
