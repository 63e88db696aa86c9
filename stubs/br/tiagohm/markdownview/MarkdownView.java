/*
 * Small replacement for the Markdown view library (not served): a WebView that renders Markdown to
 * HTML with commonmark and shows it with the CSS of the style sheets added to it.
 */
package br.tiagohm.markdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import java.util.ArrayList;
import java.util.List;

import br.tiagohm.markdownview.css.InternalStyleSheet;

public class MarkdownView extends WebView {

    private final List<InternalStyleSheet> styleSheets = new ArrayList<>();

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addStyleSheet(InternalStyleSheet styleSheet) {
        styleSheets.add(styleSheet);
    }

    public void loadMarkdown(String text) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><style>\n");
        for (InternalStyleSheet styleSheet : styleSheets) {
            html.append(styleSheet);
        }
        html.append("</style></head><body>\n");
        html.append(HtmlRenderer.builder().build().render(Parser.builder().build().parse(text)));
        html.append("</body></html>");
        loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }
}
