package com.ibm.blowfish;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
* Blowfish ECB decrypting input stream, reading data written by
* BFOutputStream.
*/

public class BFInputStream extends java.io.InputStream {
    
     private InputStream         is;
     private ECBmodeBlowFish     ecbBF;
     protected byte[]            buf = new byte[8];
     protected int               count = 0;
     private byte[]              prevBuf = null;
     private int                 prevCount;
     protected int               pos = 0;
     protected boolean           EOS = false;
  
  /**
   * Wraps the InputStream with a BF input stream and uses the default Key
   *
   * @param    is                  an InputStream
   *
   *
   */
   
  public BFInputStream(InputStream is) throws IOException {
     // Key setup failures reach callers as IOException, so the constructors declare only I/O
     // errors.
     try {
        ecbBF = new ECBmodeBlowFish(BFinitValues.default_key);
     } catch(Exception e) {
       throw new IOException(e.getMessage());
     }
     // We wrap our own buffer in a Buffered InputStream
     this.is = new BufferedInputStream(is,buf.length);
  }
  
  
  /**
   * See BFInputStream
   * Used when decryption with a custom key is requested
   *
   * @param    key                 a  byte[]
   * @param    is                  an InputStream
   *
   */
  
  public BFInputStream(byte[] key,InputStream is) throws IOException {
     try {
        ecbBF = new ECBmodeBlowFish(key);
     } catch(Exception e) {
       throw new IOException(e.getMessage());
     }
     // We wrap our own buffer in a Buffered InputStream
     this.is = new BufferedInputStream(is,buf.length);
  }
  
  /**
   * Closes the InputStream
   */
   
  public void close() throws IOException {
    is.close();
  }
 
 /**
  * Main buffer management
  * Error check about consistency and malformed stream
  */
 
  private void bufferize() throws IOException,DCBAconvertionException {
   
      byte[] tmpBuf = new byte[buf.length];
      
      // let's read a block from input stream
      count = is.read(buf);
      // a pipe or a socket may deliver a block in several reads
      int n;
      // Keep reading until the block is full, since a single read may return fewer than 8 bytes.
      while (count != -1 && count < buf.length && (n = is.read(buf, count, buf.length - count)) != -1) {
        count += n;
      }
      
      // The writer only emits whole 8-byte blocks, so a partial block means the stream is corrupt.
      if (count != -1 && count < buf.length) {
        throw new IOException("Unexpected end of Stream, misaligned data byte count.");
      }
      
      // The held block is the writer's final padded block. The low nibble of its last byte is the
      // number of data bytes in it, from 0 to 7.
      if (count == -1) { // Smooth exit but we check control field for
                         // malformation.
         ecbBF.BFdecipher(prevBuf,buf);
         count = buf[buf.length-1] & 0x0f;
         EOS = true; 
         if (count <0 || count > buf.length ) {
            throw new IOException("Malformed end of stream, Unknown control value.");
         }
      } else {
         // A block is deciphered only once a later block is known to exist. The first block is
         // just held, and count 0 makes read() call again.
         if (prevBuf == null) { // First buffer
            prevBuf = buf;
            buf = tmpBuf;
            count = 0;
         } else {
            // Swap so the held block is deciphered and the new block becomes the held one. The two
            // arrays are reused without allocating.
            tmpBuf = prevBuf;
            prevBuf = buf;
            buf = tmpBuf;
            
            // Decipher in place
            ecbBF.BFdecipher(buf,buf);
         }
      }
    pos = 0;
  }
  
  
 /**
  * Reads the next decrypted byte from the stream
  * 
  * @return            the byte read, or -1 at end of stream
  */

  public int read() throws IOException {
      // This loops because a bufferize call can yield zero bytes: the first block, or a final
      // block with count 0.
      while (pos >= count) {
          if (EOS) {
             return -1;
          }
          try {
            bufferize();
          } catch (DCBAconvertionException e) {
            throw new IOException(e.getMessage());
          }
      }
      int value = buf[pos]&0xff;
      pos += 1;
      return value;
  }
  
 }
