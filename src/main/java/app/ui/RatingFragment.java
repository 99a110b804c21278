/*
 * Shows a preference screen, loaded from an XML resource and drawn on black, whose entries act as
 * links. After the view is created, each top-level entry gets this fragment as its click listener.
 * onPreferenceClick then opens the store rating page, or a web address chosen by the entry's key.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;

import app.base.IntentHelper;
import app.base.StringIds;
import app.base.XmlIds;

public class RatingFragment extends PreferenceFragment
   implements Preference.OnPreferenceClickListener
{

   @Override
   public void onCreate( Bundle savedInstanceState )
   {
      super.onCreate( savedInstanceState );
      addPreferencesFromResource( XmlIds.rating_layout );

   }

   @Override
   public boolean onPreferenceClick( Preference preference )
   {
      // The rating key comes from a string resource, unlike the literal keys below, and falls to
      // the default case of the switch.
      if( preference.getKey().equals( getString( StringIds.rate_us_caps ) ) )
      {
         Activity activity = getActivity();
         // getActivity is null once the fragment is detached, so the rating intent is skipped
         // then.
         if( activity != null )
         {
            IntentHelper.openAppRating( activity, activity.getPackageName() );
         }
      }
      switch( preference.getKey() )
      {
         case "website":
            IntentHelper.openUrl( getActivity(), getString( StringIds.www_url ) );
            break;
         case "facebook":
            IntentHelper.openUrl( getActivity(), getString( StringIds.facebook_url ) );
            break;
         case "twitter":
            IntentHelper.openUrl( getActivity(), getString( StringIds.twitter_url ) );
            break;
         case "google":
            IntentHelper
               .openUrl( getActivity(), getString( StringIds.google_plus_url ) );
            break;
         case "youtube":
            IntentHelper.openUrl( getActivity(), getString( StringIds.youtube ) );
            break;
         default: // App rating is handled above.
            break;
      }
      // Every click is reported as handled, including keys that match no case.
      return true;
   }

   @Override
   public void onViewCreated( View view, Bundle savedInstanceState )
   {
      super.onViewCreated( view, savedInstanceState );
      view.setBackgroundColor( Color.BLACK );
      PreferenceScreen screen = getPreferenceScreen();
      // Only direct children of the screen get the listener, so entries nested in categories or
      // sub-screens are not wired.
      for( int index = 0; index < screen.getPreferenceCount(); ++index )
      {
         Preference preference = screen.getPreference( index );
         preference.setOnPreferenceClickListener( this );
      }
   }

}
