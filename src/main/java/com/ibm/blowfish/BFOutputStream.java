package com.ibm.blowfish;

import java.io.IOException;
import java.io.OutputStream;

/**
*
* A Blowfish encrypting output stream in Electronic CodeBook mode.
* The last block is padded with its count of data bytes.
*/  
public class BFOutputStream extends OutputStream {

   private OutputStream         os;
   private ECBmodeBlowFish      ecbBF;
   private byte[]       inBuf ;
   private byte[]       outBuf;  
   private int          count;
   
  /**
   * Wraps the output stream using the default key
   *
   * @param     os    OutputStream to wrap
   *
   */
   
  public BFOutputStream(OutputStream os) throws Exception  {
        inBuf = new byte[8];
        outBuf= new byte[8];
        ecbBF = new ECBmodeBlowFish(BFinitValues.default_key);
        count = 0;
        this.os         	= os;
   }

  /**
   * Wraps the output stream using a custom key
   *
   * @param     key   key's byte[]
   * @param     os    OutputStream to wrap
   *
   */
  
  public BFOutputStream(byte[] key,OutputStream os) throws IOException   {
        inBuf   = new byte[8];
        outBuf  = new byte[8];
        
        try {
           ecbBF = new ECBmodeBlowFish(key);
        } catch (Exception e) {
           throw new IOException(e.getMessage());
        }
        count = 0;
        this.os         	= os;
   }
  
  /**
   * Pads and encrypts the last block, then closes the output stream
   */

  public void close() throws IOException {
      // Every unfilled slot gets the number of data bytes. With 3 bytes pending, slots 3 to 7 hold
      // 3, so the last byte always holds 0 to 7 for the reader.
      byte feedByte = (byte)count;
      while ( count < outBuf.length ) {
          inBuf[count]=feedByte;
          count ++;
      }
      try {
        // A final block is always written, even when no bytes are pending. The reader relies on
        // that block to know where the data ends.
        ecbBF.BFencipher(inBuf,outBuf);
      } catch (DCBAconvertionException e) {
        throw new IOException(e.getMessage());
      }
     os.write(outBuf);
     os.close();
  }
  
  /**
   * Asks for the output stream flush
   */
 
  public void flush() throws IOException {
   os.flush();
  }
  
  /**
   * This implementation fills a buffer and encrypts it only
   * when the buffer is full.
   */
  
  public void write(int val) throws IOException {
          // count is raised first. When it reaches 8, the block is full, so it is enciphered,
          // written, and count restarts at 0.
          count ++;
          if (count < inBuf.length) {
             inBuf[count-1] = (byte)val;
             return;
          }
          
          inBuf[count-1] = (byte)val;
          count = 0;
        try {
          ecbBF.BFencipher(inBuf,outBuf);
        } catch (DCBAconvertionException e) {
          throw new IOException(e.getMessage());
        }
          os.write(outBuf);
  }
  
}
