package com.ibm.blowfish;

/**
* Data Conversion utility
*/

public class DCBAconvertion {

/**
* Build an integer from four bytes
*
* @param byteBuff a byteBuffer
* @return int a 32 bit extracted int
*/

public static final int ByteBuff2Int(byte[] byteBuff) throws DCBAconvertionException {
    int convertedInt=0;
    if (byteBuff.length < 4) throw ByteBuff2IntException("Byte buffer is too short ("+byteBuff.length+"<4)");
    convertedInt  = (byteBuff[0]<<24);
    convertedInt |= (byteBuff[1]<<16)&0xff0000;
    convertedInt |= (byteBuff[2]<<8) &0x00ff00;
    convertedInt |=  byteBuff[3]     &0x0000ff;
    return convertedInt;
}

/**
* Build an integer pair from eight bytes
*
* @param byteBuff a byteBuffer
* @return int[] a 2 items 64 bit integer pair
*/

public static final int[] ByteBuff2IntArray(byte[] byteBuff) throws DCBAconvertionException {
    int[] convertedInts = new int [2];
    if (byteBuff.length < 8) throw ByteBuff2IntException("Byte buffer is too short ("+byteBuff.length+"<8)");
    convertedInts[0]  = (byteBuff[0]<<24);
    convertedInts[0] |= (byteBuff[1]<<16)&0xff0000;
    convertedInts[0] |= (byteBuff[2]<<8) &0x00ff00;
    convertedInts[0] |=  byteBuff[3]     &0x0000ff;

    convertedInts[1]  = (byteBuff[4]<<24);
    convertedInts[1] |= (byteBuff[5]<<16)&0xff0000;
    convertedInts[1] |= (byteBuff[6]<<8) &0x00ff00;
    convertedInts[1] |=  byteBuff[7]     &0x0000ff;
    return convertedInts;
}

/**
* Build a byte buffer from a int array
*
* @param intArray a integer array
* @return byte[] a byteBuffer
*/

public static final byte[] intArray2ByteBuff(int[]intArray) {
    byte[] byteBuff = new byte [8];
    byteBuff[0] = (byte)((intArray[0] >>> 24) & 0xff);
    byteBuff[1] = (byte)((intArray[0] >>> 16) & 0xff);
    byteBuff[2] = (byte)((intArray[0] >>> 8)  & 0xff);
    byteBuff[3] = (byte)intArray[0];
    byteBuff[4] = (byte)((intArray[1] >>> 24) & 0xff);
    byteBuff[5] = (byte)((intArray[1] >>> 16) & 0xff);
    byteBuff[6] = (byte)((intArray[1] >>> 8)  & 0xff);
    byteBuff[7] = (byte)intArray[1];
    return byteBuff;
}

/**
* Build a byte buffer from an integer pair
*
* @param hiInt a 32 bit integer
* @param loInt a 32 bit integer
* @param byteBuff a byte buffer to fill from integers
*/

public static void Ints2ByteBuff(int hiInt,int loInt, byte[] byteBuff)  throws DCBAconvertionException {
    if (byteBuff.length < 8) throw Ints2ByteBuffException("Byte buffer is too short ("+byteBuff.length+"<8)");
    byteBuff[0] = (byte)((hiInt >>> 24) & 0xff);
    byteBuff[1] = (byte)((hiInt >>> 16) & 0xff);
    byteBuff[2] = (byte)((hiInt >>> 8)  & 0xff);
    byteBuff[3] = (byte)hiInt;
    byteBuff[4] = (byte)((loInt >>> 24) & 0xff);
    byteBuff[5] = (byte)((loInt >>> 16) & 0xff);
    byteBuff[6] = (byte)((loInt >>> 8)  & 0xff);
    byteBuff[7] = (byte)loInt;
}

/**
* Build a byte buffer from an integer
*
* @param myInt a 32 bit integer
* @return byteBuffer a byte buffer filled with the integer
*/

public static byte[] Int2ByteBuff(int myInt) {
    byte[] byteBuff = new byte[4];
    byteBuff[0] = (byte)((myInt >>> 24) & 0xff);
    byteBuff[1] = (byte)((myInt >>> 16) & 0xff);
    byteBuff[2] = (byte)((myInt >>> 8)  & 0xff);
    byteBuff[3] = (byte)myInt;
    return byteBuff;
}

private static DCBAconvertionException ByteBuff2IntException(String message) {
    return new DCBAconvertionException("Unable To convert byte array to int:"+message);
}

private static DCBAconvertionException Ints2ByteBuffException(String message) {
    return new DCBAconvertionException("Unable To Integer Pair to byte buffer:"+message);
}

}
