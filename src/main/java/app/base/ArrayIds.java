package app.base;

import pl.weldevo.toolstuner.R;

/**
 * The core library's array ids, pointing at the app's resources.
 */
public final class ArrayIds
{
   public static final int leftMenuItemsArray = R.array.leftMenuItemsArray;
}
