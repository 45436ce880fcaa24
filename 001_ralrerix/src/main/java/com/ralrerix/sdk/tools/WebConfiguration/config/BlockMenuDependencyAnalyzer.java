/*
 * Records dependencies between named blocks in a directed graph, orders the blocks and detects
 * cycles. Any error the graph reports through its message router is turned into an
 * IllegalStateException.
 */
package com.ralrerix.sdk.tools.WebConfiguration.config;

import com.ralrerix.utils.DAG;
import com.ralrerix.utils.DAG.Vertex;
import com.ralrerix.utils.xml.DefaultMessageRouter;
import com.ralrerix.utils.xml.MessageRouter;

import java.util.Iterator;

public class BlockMenuDependencyAnalyzer {

    private DAG blockDependencyDAG = new DAG();
    /**
     * hasLoop and isLoopChecked cache the result of the last cycle check; adding a dependency
     * clears the flag so the next check runs again.
     */
    private boolean hasLoop;
    private boolean isLoopChecked;
    
    public BlockMenuDependencyAnalyzer() {
        MessageRouter messageRouter = new DefaultMessageRouter() {
            public void error(String msg)
            {
                // Throwing here makes graph errors abort the calling method instead of only being
                // reported.
                throw new IllegalStateException(msg);
            }

        };
        this.blockDependencyDAG.setMessageRouter(messageRouter);
    }
    public void addDependentBlock(String blockName, String dependentOnBlockName)
    {
        Vertex childBlockVertex = this.blockDependencyDAG.getVertex(blockName, true);
        Vertex depOnBlockVertex = this.blockDependencyDAG.getVertex(dependentOnBlockName, true);
        // The edge runs from the block depended on to the dependent one, so a topological order
        // puts the prerequisite first: after addDependentBlock("B", "A"), A comes before B.
        this.blockDependencyDAG.addEdge(depOnBlockVertex, childBlockVertex);
        this.isLoopChecked = false;
    }

    
    public Iterator<Vertex> sort() throws IllegalStateException {
        // Unlike checkForLoop, this sorts again on every call and does not touch the cached flags.
        return this.blockDependencyDAG.topoSort();
    }
    
    public boolean checkForLoop() throws IllegalStateException {
        if (this.isLoopChecked == false) {
            Iterator<Vertex> iter = this.blockDependencyDAG.topoSort();
            // A null iterator is taken to mean the graph has a cycle, for example after adding A
            // depending on B and B depending on A.
            this.hasLoop = (iter == null);
            this.isLoopChecked = true;
        }
        return this.hasLoop;
    }
    public Iterator<Vertex> getVertices() {
        return this.blockDependencyDAG.getVertices();
    }

}
