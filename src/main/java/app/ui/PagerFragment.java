/*
 * Hosts a two-page ViewPager holding an information page and a more-apps page, opening on the page
 * chosen through the static setPagerPosition. Because the position is static, every instance
 * shares it, and it is read when a view is created, so callers set it before adding the fragment.
 * The nested adapter creates page fragments on request through the child fragment manager. It
 * reuses one more-apps fragment per PagerFragment instance.
 */
package app.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.LayoutIds;
import app.base.StringIds;
import app.base.ViewIds;

public class PagerFragment extends Fragment
{
   private Fragment moreAppsFragment;

   private static int pagerPosition;

   public static void setPagerPosition( int position )
   {
      // Out-of-range values fall back to 0, so both 2 and -1 become the information page.
      pagerPosition = ( position < 0 || position > 1 ? 0 : position );
   }

   private Fragment getMoreAppsFragment()
   {
      if( moreAppsFragment == null )
      {
         moreAppsFragment = new MoreAppsFragment();
      }
      return moreAppsFragment;
   }

   public class TabAdapter extends FragmentPagerAdapter
   {
      public TabAdapter( FragmentManager fm )
      {
         super( fm );
      }

      @Override
      public Fragment getItem( int tab )
      {
         Fragment fragment;
         switch( tab )
         {
            case 0:
               // A new RatingFragment is made on each request. FragmentPagerAdapter asks only when
               // its manager holds no existing page for that tab.
               fragment = new RatingFragment();
               break;
            case 1:
               fragment = getMoreAppsFragment();
               break;
            default:
               fragment = null;
         }
         return fragment;
      }

      @Override
      public int getCount()
      {
         // Must match the cases in getItem and getPageTitle; any other tab would get a null
         // fragment and an empty title.
         return 2;
      }

      @Override
      public CharSequence getPageTitle( int position )
      {
         CharSequence header;
         switch( position )
         {
            case 0:
               header = getResources().getString( StringIds.information );
               break;
            case 1:
               header = getResources().getString( StringIds.more_apps );
               break;
            default:
               header = "";
         }
         return header;
      }
   }

   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState )
   {
      View view = inflater.inflate( LayoutIds.view_pager, container, false );
      ViewPager     pager =    view.findViewById( ViewIds.pager );
      // The child manager is used because the pages live inside this fragment.
      TabAdapter    adapter =  new TabAdapter( getChildFragmentManager() );
      pager.        setAdapter( adapter );
      pager.        setCurrentItem( pagerPosition );
      return view;
   }
}
