package app.base;

import pl.weldevo.toolstuner.R;

/**
 * The core library's xml ids, pointing at the app's resources.
 */
public final class XmlIds
{
   public static final int rating_layout = R.xml.rating_layout;
}
