package com.renmefen.delivery.common;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtils {

    public String getStringFromBitmap(Bitmap bitmapPicture) {
		/*
		 * This functions converts Bitmap picture to a Base64 string.
		 */

        final int COMPRESSION_QUALITY = 100;
        String encodedImage;
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect; the result uses DEFAULT flags and
        // so has line breaks.
        bitmapPicture.compress(Bitmap.CompressFormat.PNG, COMPRESSION_QUALITY,byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encodedImage;

}




 /*
            * this to be used to get the image as string based on the 
            * path where the image file is at..
            */
    public String convertFileToString(String pathOnSdCard){

        String strFile = null;

        ByteArrayOutputStream objByteArrayOS = new ByteArrayOutputStream();
        try {
            File file = new File(pathOnSdCard);
            FileInputStream objFileIS = new FileInputStream(file);
            // The buffer matches the file size, so a file of 2 GB or more overflows the int cast;
            // an empty file gives a zero buffer, which reads 0 bytes and ends the loop.
            byte[] byteBufferString = new byte[(int) file.length()];



            // NO_WRAP gives a single line with no breaks, unlike getStringFromBitmap.
            Base64OutputStream base64out = new Base64OutputStream(objByteArrayOS, Base64.NO_WRAP);
            int n = 0;
            while ((n = objFileIS.read(byteBufferString)) > 0) {
                base64out.write(byteBufferString, 0, n);
            }

            System.out.println("Encoded Size:" + objByteArrayOS.size());
            // Closing base64out first writes the final partial group and its padding; e.g. a
            // 4-byte file encodes to 8 characters only after close.
            base64out.close();
            strFile = new String(objByteArrayOS.toByteArray(), "UTF-8");


            objByteArrayOS.close();
            objFileIS.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the file cannot be opened or read.
        return strFile;

    }

}
