/*
 * Builds one image byte array by joining three static byte tables end to end. ImageButtonWindow
 * turns the result into its second button's icon.
 */
package net.alnodor.gui.dialog;

final class SecondButtonIcon{
  // joins the image parts into one byte array
  final static byte[] getIconBytes() {

    byte[] bytes = new byte[	SecondIconHead.bytes.length+DataTable.bytes.length+KeyTable.bytes.length];

    System.arraycopy(SecondIconHead.bytes,0,bytes,0,SecondIconHead.bytes.length);
    System.arraycopy(DataTable.bytes,0,bytes,SecondIconHead.bytes.length,DataTable.bytes.length);
    System.arraycopy(KeyTable.bytes,0,bytes,SecondIconHead.bytes.length+DataTable.bytes.length,KeyTable.bytes.length);
    return bytes;
  }
}
