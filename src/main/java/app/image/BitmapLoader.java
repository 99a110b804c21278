/*
 * Loads images from the app's bundled assets and can resize them. loadScaledBitmap decodes through
 * loadBitmap and hands the result to scaleBitmap. A null from decoding passes through scaling as
 * null, so callers only need to check the final result.
 */
package app.image;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader
{
   public static Bitmap scaleBitmap(
                         Bitmap image,
                         int newWidth,
                         int newHeight )
   {
      Bitmap scaledBitmap = null;
      if( image != null )
      {
         // The final true asks for filtered scaling, which smooths the image when its size
         // changes. Width and height must be positive, or the platform call throws.
         scaledBitmap = Bitmap.createScaledBitmap
                            ( image, newWidth, newHeight, true );
      }
      return scaledBitmap;
   }

   public static Bitmap loadScaledBitmap(
                           AssetManager assetManager,
                           String filePathName,
                           int newWidth,
                           int newHeight )
   {
      Bitmap bitmap = loadBitmap( assetManager, filePathName );
      return scaleBitmap( bitmap, newWidth, newHeight );
   }

   public static Bitmap loadBitmap( AssetManager assetManager,
                                    String filePathName )
   {
      Bitmap bitmap = null;
      try
      {
         InputStream is = assetManager.open( filePathName );
         // decodeStream gives null for data it cannot decode, which also ends as a null result.
         bitmap = BitmapFactory.decodeStream(is);
         is.close();
      }
      catch( IOException exception )
      {
         // Missing or unreadable asset: null is returned.
      }
      return bitmap;
   }

}
