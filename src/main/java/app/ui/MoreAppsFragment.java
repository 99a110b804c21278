/*
 * Builds a pager tab in code as one centred white-on-black label; a tap opens the more-apps
 * address through IntentHelper.
 */
package app.ui;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.IntentHelper;
import app.base.StringIds;

/**
 * Pager tab that leads to the maker's other apps in the store.
 */
public class MoreAppsFragment extends Fragment
{
   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState )
   {
      // No layout is inflated: the label is created directly, with the hosting activity as its
      // context.
      TextView view = new TextView( getActivity() );
      view.setText( StringIds.more_apps );
      view.setTextColor( Color.WHITE );
      view.setBackgroundColor( Color.BLACK );
      view.setGravity( Gravity.CENTER );
      // The address is looked up from resources on each tap, then started as an ACTION_VIEW intent
      // by openUrl.
      view.setOnClickListener( v -> IntentHelper.openUrl( getActivity(), getString( StringIds.more_apps_url ) ) );
      return view;
   }
}
