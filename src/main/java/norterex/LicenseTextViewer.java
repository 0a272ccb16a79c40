package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;

import javax.swing.text.html.parser.ParserDelegator;

import lombok.SneakyThrows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * A helper class for showing any license text in a viewer.
 */
public final class LicenseTextViewer {
	private static final LogSink log = LogManager.getLogSink("sc.license");

	@NotNull
	public static Control createLicenseView (String resourceName, @NotNull Composite parent) {
		URL url = ClassLocator.findResource(LicenseTextViewer.class, resourceName);

		// A missing resource ends the process with exit code 1 instead of showing an empty view.
		if (url == null) {
			System.exit(1);
		}

		// Decoded as UTF-8, with lines joined by '\n'.
		StringBuilder sb = new StringBuilder(1024 * 32);

		try {
			InputStream is = url.openStream();

			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (sb.length() > 0) {
						sb.append('\n');
					}

					sb.append(line);
				}
			}
			finally {
				is.close();
			}
		}
		catch (IOException e) {
			log.error("could not read " + url, e);

			System.exit(1);
		}

		/*
		 * Browser first, plain text as fallback
		 */
		try {
			// Creating a Browser can fail with an SWTError rather than an exception when no
			// browser engine is available, hence the catch of Throwable.
			Browser b = new Browser(parent, SWT.BORDER);
			b.setText(sb.toString());
			b.setMenu(new Menu(b));

			return b;
		}
		catch (Throwable e) {
			// browser not available, fall back to plain text
			log.warn("can't create browser control - falling back to plain text", e);

			Control fallback;

			try {
				fallback = createTextFallback(parent, sb.toString());
			}
			catch (Exception e2) {
				log.error("could not read " + url, e2);

				// System.exit never returns normally. The throw below only keeps fallback
				// definitely assigned.
				System.exit(1);

				// not reached
				throw new CheckFailedException();
			}

			return fallback;
		}
	}

	@NotNull
	@SneakyThrows
	private static Control createTextFallback (@NotNull Composite parent, @NotNull String text) {
		FixedSizeComposite2 parentComp = new FixedSizeComposite2(parent, SWT.NONE);
		parentComp.setLayout(new FillLayout());

		StyledText control2 = new StyledText(parentComp,
			SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);

		HtmlTextCollector parser = new HtmlTextCollector(control2);

		// true makes the parser ignore any charset declared in the document.
		new ParserDelegator().parse(new StringReader(text), parser, true);

		return parentComp;
	}

}
