package app.base;

import pl.weldevo.toolstuner.R;

/**
 * The core library's id ids, pointing at the app's resources.
 */
public final class ViewIds
{
   public static final int pager = R.id.pager;
}
