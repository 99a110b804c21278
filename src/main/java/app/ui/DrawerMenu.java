/*
 * Drives a side navigation drawer and swaps a two-tab pager fragment into a host container. The
 * drawer's list starts with entries from a string array resource, and more can be added at
 * runtime. The constructor stores the views and calls setup, which fills the list and wires the
 * item and button listeners. Until addMenuItem is called, every click goes to selectMenuItem;
 * afterwards, positions from 4 on go to listeners registered there. Pager transactions run only
 * after enable sets the flag, and handleBackKey lets the host route Menu and Back keys into the
 * drawer and pager state.
 */
package app.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.base.ArrayIds;
import app.base.IntentHelper;
import app.base.LayoutIds;
import core.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class DrawerMenu
{
   private DrawerLayout drawerLayout;
   /**
    * Initial click handler, which sends every position to selectMenuItem. For positions past 3
    * that only closes the drawer. addMenuItem replaces this handler.
    */
   private final AdapterView.OnItemClickListener itemClickListener =
      ( parent, view, position, id ) -> selectMenuItem( position );

   private ArrayList<String> menuItems;

   /**
    * A fresh transaction is begun for each pager change, because a committed transaction cannot be
    * reused.
    */
   private FragmentTransaction transaction;

   private ListView menuList;
   private View menuButton;
   private int containerId;

   private BaseActivity host;

   /**
    * Starts false, so showPager and removePager do nothing until enable is called.
    */
   private boolean enabled;

   /**
    * When true, Back only closes an open drawer and is otherwise reported as unhandled.
    */
   private boolean backDisabled;

   private PagerFragment pagerFragment;

   /**
    * Listeners for entries from addMenuItem, kept in the order they were added.
    * handleExtraItemClick maps list position p to index p - 4.
    */
   private ArrayList<View.OnClickListener> menuListeners;

   private void closeDrawer()
   {
      drawerLayout.closeDrawer( menuList );
   }

   private void removePager()
   {
      // Skipped while disabled, which leaves the fragment and its reference in place, so hasPager
      // still reports true.
      if( pagerFragment != null && enabled )
      {
         transaction = host.getFragmentManager().beginTransaction();
         transaction.remove( pagerFragment );
         transaction.commit();
         pagerFragment = null;
      }
   }

   private boolean isDrawerOpen()
   {
      return drawerLayout.isDrawerOpen( menuList );
   }

   private boolean hasPager()
   {
      return pagerFragment != null;
   }

   private void openDrawer()
   {
      drawerLayout.openDrawer( menuList );
      host.onBannerAdPause();
   }

   private void showPager()
   {
      try
      {
         if( enabled )
         {
            transaction = host.getFragmentManager().beginTransaction();
            pagerFragment = new PagerFragment();
            // replace removes whatever occupies the container, so repeated calls keep a single
            // pager there. The new fragment reads the static position set just before this call.
            transaction.replace( containerId, pagerFragment ).commit();
         }
      }
      catch( Exception e )
      {
      }
   }

   private void toggleDrawer()
   {
      if( isDrawerOpen() )
      {
         closeDrawer();
      }
      else
      {
         openDrawer();
      }
   }

   public void showMoreApps()
   {
      // The position is static on PagerFragment and is read when the new fragment builds its view,
      // so it must be set before showPager.
      PagerFragment.setPagerPosition( 1 );
      showPager();
   }

   public void showInformation()
   {
      PagerFragment.setPagerPosition( 0 );
      showPager();
   }

   /**
    * Returns the position unchanged. Position 0 opens the store rating for this package, 1 and 2
    * show the pager on tab 1 or 0, and 3 launches action 0 through IntentHelper. Each of these
    * also closes the drawer, and any other position only closes it.
    */
   public int selectMenuItem( int position )
   {
      switch( position )
      {
         case 0:
            IntentHelper.openAppRating( host, host.getPackageName() );
            closeDrawer();
            break;
         case 1:
            showMoreApps();
            closeDrawer();
            break;
         case 2:
            showInformation();
            closeDrawer();
            break;
         case 3:
            IntentHelper.launchAction( 0, host );
            closeDrawer();
            break;
         default:
            closeDrawer();
      }
      return position;
   }

   /**
    * Handles Menu as well as Back. Back first closes an open drawer. Otherwise, unless
    * backDisabled is set, it removes a shown pager, or, with no pager, opens the information tab
    * and turns this fallback off. Returns false for keys left to default handling, such as Back
    * with the drawer closed and backDisabled true.
    */
   public boolean handleBackKey( final int keyCode )
   {
      boolean eventHandled = false;
      switch( keyCode )
      {
         case KeyEvent.KEYCODE_MENU:
            toggleDrawer();
            eventHandled = true;
            break;
         case KeyEvent.KEYCODE_BACK:
            if( isDrawerOpen() )
            {
               closeDrawer();
               eventHandled = true;
            }
            else if( !backDisabled )
            {
               if( hasPager() )
               {
                  // removePager does nothing while disabled, but the event still counts as
                  // handled.
                  removePager();
                  eventHandled = true;
               }
               else
               {
                  showInformation();
                  // Set even when showInformation did nothing because the menu is disabled.
                  backDisabled = true;
                  eventHandled = true;
               }
            }
            break;
      }
      return eventHandled;
   }

   public void disable()
   {
      enabled = false;
   }

   public void addMenuItem( String menuTitle,
                            View.OnClickListener onClickListener )
   {
      menuItems.add( menuTitle );
      if( menuListeners == null )
      {
         menuListeners = new ArrayList<>();
      }
      menuListeners.add( onClickListener );

      // A new adapter is built on each addition so the list shows the grown menuItems.
      menuList.setAdapter
         ( new ArrayAdapter<>( host, LayoutIds.drawer_list_item, menuItems ) );

      // Replaces the itemClickListener set in setup. Position 4 is treated as the first runtime
      // entry.
      menuList.setOnItemClickListener( ( parent, view, position, id ) ->
      {
         if( position >= 4 )
         {
            handleExtraItemClick( view, position );
         }
         else
         {
            selectMenuItem( position );
         }
      });
   }

   // Items from position 4 on were added through addMenuItem.
   private void handleExtraItemClick( View view, int index )
   {
      if( menuListeners != null )
      {
         // For example, position 5 maps to the second registered listener, index 1. An index past
         // the list is ignored, and the drawer stays open.
         int itemIndex = index - 4;
         if( itemIndex < menuListeners.size() )
         {
            View.OnClickListener onClickListener =
               menuListeners.get( itemIndex );

            onClickListener.onClick( view );

            closeDrawer();
         }
      }
   }

   private void setup( Activity activity )
   {
      String[] rawItems =
         activity.getResources().getStringArray( ArrayIds.leftMenuItemsArray );

      // Copied into an ArrayList because Arrays.asList is fixed-size and addMenuItem appends to
      // it.
      menuItems = new ArrayList<>( Arrays.asList( rawItems ) );

      drawerLayout.addDrawerListener( new DrawerLayout.DrawerListener()
      {
         @Override
         public void onDrawerSlide( View drawerView, float slideOffset )
         {
            // On each slide step the drawer is raised above its siblings and the layout redrawn,
            // so it stays on top while moving.
            drawerLayout.bringChildToFront( drawerView );
            drawerLayout.requestLayout();
            drawerLayout.invalidate();
         }

         @Override
         public void onDrawerClosed( View drawerView ) { }

         @Override
         public void onDrawerOpened( View drawerView ) { }

         @Override
         public void onDrawerStateChanged( int newState ) { }
      });

      menuList
         .setAdapter( new ArrayAdapter<>
                          ( activity, LayoutIds.drawer_list_item, menuItems ) );

      menuList.setOnItemClickListener( itemClickListener );

      menuButton.setOnClickListener( ( View view ) -> toggleDrawer() );
   }

   public DrawerMenu(
          BaseActivity activity,
          ListView menuList,
          DrawerLayout drawerLayout,
          View menuButton,
          int containerId,
          boolean disableBackKey )
   {
      // These fields must be set before setup, which uses drawerLayout, menuList and menuButton.
      this.menuList = menuList;
      this.drawerLayout = drawerLayout;
      this.host = activity;
      this.menuButton = menuButton;
      this.containerId = containerId;
      backDisabled = disableBackKey;
      setup( activity );
   }

   public void enable()
   {
      enabled = true;
   }

   public void addDrawerListener( DrawerLayout.DrawerListener listener )
   {
      drawerLayout.addDrawerListener( listener );
   }
}
