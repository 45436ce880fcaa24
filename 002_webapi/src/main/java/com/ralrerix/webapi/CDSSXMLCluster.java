/*
 * Keeps a cluster's nodes in one Vector ordered by ascending mAdjustedLoad and answers queries
 * over it. addClusterNodes creates a node for each member through CDSSXMLAdmin, and only members
 * with status 1 are then placed into the list by Add's ordered insertion. getItem reads the list
 * with 1-based positions, and getNodesHostingProject filters nodes by their project status and
 * orders them by it. Changes and reads of the list lock on the cluster instance, and clone gives a
 * cluster with its own list over the same node objects.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * This class represents DSSXML cluster.
 * 
 */
class CDSSXMLCluster implements IDSSXMLCluster {

	/** Store the name of this class */
	private static final String	CLASSNAME	= "com.ralrerix.webapi.CDSSXMLCluster";

	/** Cluster nodes, kept in ascending order of adjusted load */
	protected Vector<CDSSXMLClusterNode> nodeCollection  = new Vector<CDSSXMLClusterNode>();
	
	/**
	 * Add cluster nodes in the collection
	 *
	 * @param listOfNodes
	 * @param initialPoolSize
	 * @param connectionPoolSize
	 * @param protocol
	 * @param port
	 * @throws MSTRWebAPIException
	 */
	synchronized void addClusterNodes(Vector listOfNodes,
									  int initialPoolSize,
									  int connectionPoolSize,
									  int protocol,
									  int port) throws MSTRWebAPIException{
		
		CDSSXMLClusterNode clusterNode = null;
		ClusterMemberInfo node = null;
		
		Enumeration nodeIter = listOfNodes.elements();
		while(nodeIter.hasMoreElements()){
			node = (ClusterMemberInfo)nodeIter.nextElement();
			// Members whose status is not 1 get an inactive node that points back to this cluster
			// but is never added to nodeCollection; if creating a node throws, that member is
			// skipped silently.
			if(node.status != 1) {
				try {
					clusterNode = (CDSSXMLClusterNode)CDSSXMLAdmin.addInactiveClusterNode(node.member, node.status);
				} catch (MSTRWebAPIException e) {
					continue;
				}
				clusterNode.setOwnerCluster(this);
			} else {
				try {
					clusterNode = (CDSSXMLClusterNode)CDSSXMLAdmin.AddDSSXMLClusterNode(node.member, initialPoolSize, connectionPoolSize, protocol, port);
				} catch (MSTRWebAPIException e) {
					continue;
				}
				// Projects and load are set before Add, which places the node by whatever
				// mAdjustedLoad it has at that moment.
				clusterNode.setProjects(node.projInfo);
				clusterNode.setLoad(node.load);
				clusterNode.setOwnerCluster(this);
				Add(clusterNode);
			}
		}
	}
	
	/**
	 * Add a cluster node to the collection
	 *
	 * @param node
	 */
	synchronized void Add(CDSSXMLClusterNode node) {
		final String METHODNAME = "Add";
		// console logging
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", node);
		}
		try {
			int index = 0;
			double existingLoad;		
			CDSSXMLClusterNode currentNode;
			boolean added = false;
			Enumeration nodeEnum = nodeCollection.elements();
			
			// The scan stops at the first node whose load is strictly greater and inserts before
			// it, so equal loads keep arrival order. Example: loads [1,3,3,5] and a new node with
			// 3 give index 3, placing it before 5; an empty list or no greater load appends at the
			// end.
			while(nodeEnum.hasMoreElements()) {	
				currentNode = (CDSSXMLClusterNode)(IDSSXMLClusterNode)nodeEnum.nextElement();
				existingLoad = currentNode.mAdjustedLoad;
				
				if(existingLoad > node.mAdjustedLoad) {
					nodeCollection.insertElementAt(node, index);
					added = true;
					break;
				}
				index++;
			}
			
			if(!added) nodeCollection.addElement(node);		
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN");
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLCluster#get_Enum()
	 */
	public Enumeration get_Enum() {
		final String METHODNAME = "get_Enum";
		Enumeration retVal = null;		
		
		synchronized(this) {
			// The enumeration walks the live Vector rather than a copy, and the lock covers only
			// its creation.
			retVal = nodeCollection.elements();
		}
		
		// console logging
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value",
					retVal);
		}
		return retVal;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLCluster#getCount()
	 */
	public int getCount() {
		final String METHODNAME = "getCount";
		int retVal = 0;
		
		synchronized(this) {
			retVal = nodeCollection.size();
		}
		
		// console logging
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value",
					String.valueOf(retVal));
		}
		return retVal;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLCluster#getItem(int)
	 */
	public IDSSXMLClusterNode getItem(int index) throws MSTRWebAPIException {
		final String METHODNAME = "getItem";
		IDSSXMLClusterNode retVal = null;
		
		// console logging
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY",
					String.valueOf(index));
		}
		try {
			//if indexing begins at 1, yet java indexing begins at 0, then clearly
			//we should check to see if the user presses in 0 to catch it
			if(index <= 0) throw new MSTRWebAPIException("Indexing for the getItem function begins at 1.  Please check your code.");
			int runningIndex = index - 1;
			synchronized(this){
				if (nodeCollection.size() > runningIndex) retVal = (IDSSXMLClusterNode)nodeCollection.elementAt(runningIndex);
				else retVal = null;
			}
		} catch (MSTRWebAPIException e) {
			Log.logger.throwing(CLASSNAME, METHODNAME, e);
			throw e;
		} catch (RuntimeException e) {
			Log.logger.throwing(CLASSNAME, METHODNAME, e);
			throw e;
		} finally {
			// console logging
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN",
						retVal);
			}
		}
		return retVal;
	}

	/**
	 * Remove a cluster node from the collection
	 *
	 * @param node
	 */
	synchronized void Remove(CDSSXMLClusterNode node) {
		final String METHODNAME = "Remove";
		
		// console logging
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value",
					node);
		}
		// Vector.removeElement removes only the first match by equals, and a node not in the list
		// leaves it unchanged.
		nodeCollection.removeElement(node);
	}
	
	CDSSXMLClusterNode[] getNodesHostingProject( String projectName, boolean byId ) {
		return getNodesHostingProject( this.nodeCollection, projectName, byId );
	}

	CDSSXMLClusterNode[] getNodesHostingProject( List<CDSSXMLClusterNode> nodes,
												 String projectName,
												 boolean byId ) {
		// The lock is on this cluster even when the caller passes some other list.
		synchronized( this ) {
			// Nodes with a negative status are dropped and the rest ordered by ascending status;
			// Collections.sort is stable, so equal statuses keep list order, which for
			// nodeCollection is load order.
			if( nodes.size() > 1 ) {
				List<NodeProjectStatus> status = new ArrayList<NodeProjectStatus>();
				for( CDSSXMLClusterNode node : nodes ) {
					int projectStatus = node.getProjectStatus( projectName, byId );
					if( projectStatus >= 0 ) status.add( new NodeProjectStatus( node, projectStatus ));
				}
				Collections.sort( status, NodeProjectStatus.comparator );
				CDSSXMLClusterNode[] sortedNodes = new CDSSXMLClusterNode[status.size()];
				for( int i=0; i < sortedNodes.length; i++ )	sortedNodes[i] = status.get( i ).node;
				return sortedNodes;
			}

			// A single node is checked directly, skipping the wrapper list and the sort.
			if( !nodes.isEmpty() ) {
				CDSSXMLClusterNode node = nodes.get( 0 );
				if( node.getProjectStatus( projectName, byId ) >= 0 ) {
					return new CDSSXMLClusterNode[] { node };
				}
			}

			// No nodes, or none with a non-negative status, gives an empty array rather than null.
			return new CDSSXMLClusterNode[] {};
		}
	}

	private static class NodeProjectStatus {
		final CDSSXMLClusterNode node;
		final int projectStatus;
		static final Comparator<NodeProjectStatus> comparator = new Comparator<NodeProjectStatus>() {
			public int compare( NodeProjectStatus o1,
								NodeProjectStatus o2 ) {
				// Only statuses of 0 or more reach here, so the subtraction cannot overflow and
				// sorts ascending.
				return o1.projectStatus - o2.projectStatus;
			}
		};

		NodeProjectStatus( CDSSXMLClusterNode node,
						   int projectStatus ) {
			this.node = node;
			this.projectStatus = projectStatus;
		}
	}
	
	// shallow copy: the new cluster shares the node objects
	@Override
	protected CDSSXMLCluster clone(){
		CDSSXMLCluster newCDSSXMLCluster = new CDSSXMLCluster();
		// Copying into a new Vector means a later Add or Remove on either cluster does not change
		// the other's list.
		newCDSSXMLCluster.nodeCollection = new Vector<CDSSXMLClusterNode>(this.nodeCollection);
		return newCDSSXMLCluster;
	}
}
