package app.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import core.app.base.BaseActivity;

/**
 * Intents of the core library: permissions, store pages, web pages and the drawer's actions.
 */
public final class IntentHelper
{
   public static final int PERMISSION_REQUEST_CODE = 1;
   private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

   private IntentHelper() { }

   /**
    * True when the permission is granted; otherwise it is requested and false is returned. The
    * answer comes back through the activity's onRequestPermissionsResult.
    */
   public static boolean hasPermission( Activity activity, String permission )
   {
      if( ContextCompat.checkSelfPermission( activity, permission ) == PackageManager.PERMISSION_GRANTED )
      {
         return true;
      }
      ActivityCompat.requestPermissions( activity, new String[]{ permission }, PERMISSION_REQUEST_CODE );
      return false;
   }

   /**
    * Opens the store page of the package in the store app, or on the web when no store app is
    * installed.
    */
   public static void openPage( Activity activity, String packageName )
   {
      try
      {
         activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + packageName ) ) );
      }
      catch( ActivityNotFoundException e )
      {
         openUrl( activity, STORE_PAGE + packageName );
      }
   }

   /**
    * Ratings are given on the package's store page.
    */
   public static void openAppRating( Activity activity, String packageName )
   {
      openPage( activity, packageName );
   }

   public static void openUrl( Context context, String url )
   {
      context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
   }

   /**
    * Action 0, the drawer's fourth entry, shares the app's store page.
    */
   public static void launchAction( int action, BaseActivity host )
   {
      if( action == 0 )
      {
         Intent share = new Intent( Intent.ACTION_SEND );
         share.setType( "text/plain" );
         share.putExtra( Intent.EXTRA_TEXT, STORE_PAGE + host.getPackageName() );
         host.startActivity( Intent.createChooser( share, null ) );
      }
   }
}
