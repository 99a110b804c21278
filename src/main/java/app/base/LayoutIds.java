package app.base;

import pl.weldevo.toolstuner.R;

/**
 * The core library's layout ids, pointing at the app's resources.
 */
public final class LayoutIds
{
   public static final int drawer_list_item = R.layout.drawer_list_item;
   public static final int view_pager = R.layout.view_pager;
}
