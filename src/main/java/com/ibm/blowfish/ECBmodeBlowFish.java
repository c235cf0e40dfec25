package com.ibm.blowfish;

/**
*
* A pure Java Blowfish-style encoding/decoding class working in
* ECB -Electronic CodeBook- mode, used by the OutputStream and
* InputStream wrappers.
*
*/
public class ECBmodeBlowFish {

   final  int[] sbox0 = new int[256];
   final  int[] sbox1 = new int[256];
   final  int[] sbox2 = new int[256];
   final  int[] sbox3 = new int[256];
   final  int[] parray= new int[18];
   byte[] blockBuffer = new byte[64];

  //--- Standard Constructors

  public ECBmodeBlowFish() throws Exception {
    keyInitialization(BFinitValues.default_key);
  }
  
  public ECBmodeBlowFish(byte[] key) throws Exception {
    keyInitialization(key);
  }
  
  /**
   * Key initialization method
   *
   * @param     key   the byte[] array holding the key
   */
  
  public void keyInitialization(byte[] key) throws Exception {
    int  data,j,k;
    int[] intValues = new int[2];
    // Start from the initial tables every time, so calling this again fully replaces any earlier
    // key.
    System.arraycopy(BFinitValues.sbox0, 0, sbox0, 0, 256 );
    System.arraycopy(BFinitValues.sbox1, 0, sbox1, 0, 256 );
    System.arraycopy(BFinitValues.sbox2, 0, sbox2, 0, 256 );
    System.arraycopy(BFinitValues.sbox3, 0, sbox3, 0, 256 );
    System.arraycopy(BFinitValues.parray,0 ,parray,0, 18  );

    // An empty key leaves the initial tables unchanged.
    if (key.length == 0 )
      return;

    /*----- Xor the Key with initial -----*/
    for (j=0, k=0;  k<18;  k++){
      data = 0;
      for (int i = 0;  i<4;  i++){
        data = (data << 8) | (0xff & key[j]);
        j += 1;
        if ( j >= key.length - 1 ) {
            j = 0;
        }
      }
      parray[k] = (parray[k])&0xff ^data;
    }

  for ( int i=0; i<64; i++) {
    blockBuffer[i] = 0;
  }

  intValues = DCBAconvertion.ByteBuff2IntArray(blockBuffer);
  
  /*----- Now do the encryption -----*/
  for ( int i=0; i<18; i+=2) {
    intValues = BFencipher(intValues);
    parray[i]=intValues[0];
    parray[i+1]=intValues[1];
  }
  for ( int i=0; i<256; i+=2) {
    intValues = BFencipher(intValues);
    sbox0[i]=intValues[0];
    sbox0[i+1]=intValues[1];
  }
  for ( int i=0; i<256; i+=2) {
    intValues = BFencipher(intValues);
    sbox1[i]=intValues[0];
    sbox1[i+1]=intValues[1];
  }
  for ( int i=0; i<256; i+=2) {
    intValues = BFencipher(intValues);
    sbox2[i]=intValues[0];
    sbox2[i+1]=intValues[1];
  }
  for ( int i=0; i<256; i+=2) {
    intValues = BFencipher(intValues);
    sbox3[i]=intValues[0];
    sbox3[i+1]=intValues[1];
  }
}

  /**
   * Cipher a 64bit 2 int element
   *
   * @param     integerPair an integer pair
   * @return    an integer pair
   */
  
  protected int[] BFencipher(int[] integerPair) {
      int[] cipherPair = new int[2];
      int xl = integerPair[0];
      int xr = integerPair[1];
      // 16 rounds using parray[0] to [15]. The swap after the last round is undone below, before
      // parray[16] and [17] are applied.
      for (int i=0; i<16; i++){
        xl ^= parray[i]&0xff;
        xr = F(xl) ^ xr;
	int xtemp = xl;
	xl = xr;
	xr = xtemp;
      }
      int xtemp = xl;
      xl = xr;
      xr = xtemp;

      xr ^= parray[16]&0xff;
      xl  ^= parray[17]&0xff;
      cipherPair[0] = xl;
      cipherPair[1] = xr;
      return cipherPair;
  }
  
  /**
   * Decipher a 64bit 2 int element
   *
   * @param     integerPair an integer pair
   * @return    an integer pair
   */
  
  protected int[] BFdecipher(int[] integerPair) {
      int[] clearPair = new int[2];
      int xl = integerPair[0];
      int xr = integerPair[1];
      // This mirrors BFencipher with parray in reverse order, 17 down to 2 and then 1 and 0, so it
      // inverts it exactly.
      for (int i=17; i>1; i--){
        xl ^= parray[i]&0xff;
        xr = F(xl) ^ xr;
	int xtemp = xl;
	xl = xr;
	xr = xtemp;
      }
      int xtemp = xl;
      xl = xr;
      xr = xtemp;

      xr ^= parray[1]&0xff;
      xl  ^= parray[0]&0xff;
      clearPair[0] = xl;
      clearPair[1] = xr;
      return clearPair;
  }
  
  /**
   * F function
   *
   * @param     inValue current integer
   * @return    output value of the round function
   */
  
  protected int F(int inValue) {
    int outValue ;
    // a is the high byte and d is the low byte. Each one indexes its own sbox.
    int d = inValue&0xff;
    int c = (inValue>>8)&0xff;
    int b = (inValue>>16)&0xff;
    int a = (inValue>>24)&0xff;
    
    outValue=(sbox0[a]&0xff)+(sbox1[b]&0xff);
    outValue ^= sbox2[c]&0xff;
    outValue += sbox3[d]&0xff;

    return outValue;
  }
  
  /**
   * BFcipher method, ciphers every full 8 byte block
   *
   * @param     inBuff  the clear bytes
   * @param     outBuff the buffer receiving the ciphered bytes
   */
  
  
 public void BFencipher(byte[] inBuff,byte[] outBuff) throws DCBAconvertionException {
  int[] intValues = new int[2];
  byte[] tmpBuff = new byte[8];
  // Only whole 8-byte blocks are processed. With 13 bytes, 8 are enciphered and the last 5 of
  // outBuff are left untouched.
  int buff_length      = inBuff.length - ( inBuff.length%8) ;
  
  for (int i=0; i<buff_length; i+=8) {
      // Each block is copied out first, so inBuff and outBuff may be the same array.
      System.arraycopy(inBuff, i, tmpBuff, 0 , 8 );
      intValues = DCBAconvertion.ByteBuff2IntArray(tmpBuff);
      
      // let's cipher
      intValues   = BFencipher(intValues);
      
      // let' get back to bytes
      tmpBuff   = DCBAconvertion.intArray2ByteBuff(intValues) ;
      
      System.arraycopy(tmpBuff   , 0, outBuff, i, 8);
  }
}
  
  /**
   * BFdecipher method, deciphers every full 8 byte block
   *
   * @param     inBuff  the ciphered bytes
   * @param     outBuff the buffer receiving the clear bytes
   */
 
 public void BFdecipher(byte[] inBuff,byte[] outBuff) throws DCBAconvertionException {
  int[] intValues = new int[2];
  byte[] tmpBuff = new byte[8] ;
  // Same block rule as BFencipher: trailing bytes beyond a multiple of 8 are ignored. In-place use
  // works the same way.
  int buff_length = inBuff.length - ( inBuff.length%8) ;
  for (int i=0; i<buff_length; i+=8) {
       // let's copy the block
       System.arraycopy(inBuff, i, tmpBuff, 0 , 8);
        
      // let's deal with integers
       intValues = DCBAconvertion.ByteBuff2IntArray(tmpBuff);
       
      // let's decipher
      intValues   = BFdecipher(intValues);
      
      // let' get back to bytes  	
      tmpBuff   =DCBAconvertion.intArray2ByteBuff(intValues);
      
      System.arraycopy(tmpBuff, 0, outBuff,i,8);
  }
 }
}
