/*
 * Small replacement for the Markdown view library's GitHub-like style (the library is not served):
 * a few base rules that the caller's own rules add to.
 */
package br.tiagohm.markdownview.css.styles;

import br.tiagohm.markdownview.css.InternalStyleSheet;

public class Github extends InternalStyleSheet {

    public Github() {
        addRule("body", "font-family: sans-serif", "line-height: 1.5");
        addRule("code", "font-family: monospace", "background-color: rgba(27,31,35,0.05)");
        addRule("h1, h2", "border-bottom: 1px solid #eaecef");
    }
}
