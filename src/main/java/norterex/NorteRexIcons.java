package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

/**
 * Loads shared icon sets and the application window icons, once, at startup.
 */
public final class NorteRexIcons extends IconRegistry
{
	private static Image symbolIcon;
	private static Set iconSizes;

	/**
	 * Must run before getSymbolIcon or getIconSizes, which return null until then.
	 */
	public static void initialize()
	{
		KeyBindings.loadImages();

		ProjectIcons.loadIcons();
		ComparePreviewImages.loadImages();
		IconRegistry.loadIcons();
		DirectoryIcons.loadIcon();
		RepositoryViewIcons.loadIcons();
		CompareImages.init();
		ThreeWayMergeImages.loadImages();

		NorteRexIcons.symbolIcon = loadImage("symbol-48.png");

		final List list = new ArrayList();

		// Window icons at 16, 24, 32, 64 and 128 pixels; on Mac the name becomes, for example,
		// "icon-32-glass.png".
		list.add(createIcon(16));
		list.add(createIcon(24));
		list.add(createIcon(32));
		list.add(createIcon(64));
		list.add(createIcon(128));

		// The set is read-only, but duplicate images are merged, so its size may be smaller than
		// the list's.
		NorteRexIcons.iconSizes = Collections.unmodifiableSet(new HashSet(list));

		// The list, not the set, is passed on, keeping the size order.
		ConflictChecker.setImages(list);
	}

	public static Image getSymbolIcon()
	{
		return NorteRexIcons.symbolIcon;
	}

	public static Set getIconSizes()
	{
		return NorteRexIcons.iconSizes;
	}

	private static Image createIcon(final int size)
	{
		final StringBuilder builder = new StringBuilder();

		builder.append("icon-");
		builder.append(size);

		if (Platform.isMac())
		{
			builder.append("-glass");
		}

		builder.append(".png");

		return loadImage(builder.toString());
	}

	private static Image loadImage(final String path)
	{
		// All images come from this one resource folder, spelled as written.
		return Fonts.getInstance().getImage("/images/smarthgit/" + path);
	}
}
