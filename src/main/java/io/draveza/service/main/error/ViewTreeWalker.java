/*
 * walk calls the visitor once for each descendant of the group, never for the group itself, and
 * recurses one level per nested group.
 */
package io.draveza.service.main.error;

import android.view.View;
import android.view.ViewGroup;

/**
 * Visits every descendant of a view group, depth first, parents before their children.
 */
public class ViewTreeWalker {
    public interface ViewVisitor {
        void visit(View view);
    }

    private final ViewVisitor visitor;

    private ViewTreeWalker(ViewVisitor visitor) {
        this.visitor = visitor;
    }

    public static ViewTreeWalker with(ViewVisitor visitor) {
        return new ViewTreeWalker(visitor);
    }

    public void walk(ViewGroup group) {
        // The child count is read again on each pass, so children the visitor adds or removes
        // change what is visited.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            visitor.visit(child);
            if (child instanceof ViewGroup) {
                walk((ViewGroup) child);
            }
        }
    }
}
