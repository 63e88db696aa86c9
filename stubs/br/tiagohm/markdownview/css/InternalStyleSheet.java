/*
 * Small replacement for the Markdown view library's style sheet (the library is not served):
 * CSS rules kept by selector, in the order they were first added.
 */
package br.tiagohm.markdownview.css;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InternalStyleSheet {

    private final Map<String, List<String>> rules = new LinkedHashMap<>();

    public void addRule(String selector, String... declarations) {
        List<String> list = rules.computeIfAbsent(selector, s -> new ArrayList<>());
        for (String declaration : declarations) {
            list.add(declaration);
        }
    }

    /** The rules as CSS text, one block a selector. */
    @Override
    public String toString() {
        StringBuilder css = new StringBuilder();
        for (Map.Entry<String, List<String>> rule : rules.entrySet()) {
            css.append(rule.getKey()).append(" {").append(String.join("; ", rule.getValue())).append(";}\n");
        }
        return css.toString();
    }
}
