/*
 * Provides the "TransformDefinitions" tree node, whose context menu stays empty.
 * getTransformDefinitionTreeObject creates one shared instance on its first call, with a
 * catalog-generated key, and returns that same instance on later calls.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;

import java.util.ArrayList;

import org.eclipse.jface.action.IMenuManager;

public class TransformDefinitionTreeObject extends TreeObject {

    private static TransformDefinitionTreeObject transformDefinitionTree;

    public TransformDefinitionTreeObject(int key) {
        children = new ArrayList();
        this.key = key;
        name = "TransformDefinitions";
    }

    @Override
    public void fillContextMenu(IMenuManager manager) {

    }

    /**
     * A check-then-create with no synchronization, so the shared instance is created at most once
     * only when every call comes from the same thread.
     */
    public static TransformDefinitionTreeObject getTransformDefinitionTreeObject() {
        if (transformDefinitionTree == null) {
            transformDefinitionTree = new TransformDefinitionTreeObject(WebConfigCatalog.getCatalog().generateKey());
        }
        return transformDefinitionTree;
    }
}
