/*
 * Turns a scored lattice into JSON for drawing and extracts the slots found on its best path.
 * render walks the graph breadth-first from the initial node, gives each node a grid position, and
 * emits node and edge objects with a best-path flag. renderSlots follows best-successor links from
 * the initial node and keeps only the slots named in a caller-supplied JSON map. Both read scores,
 * best successors and shortest-path flags already stored on the nodes, so these must be set before
 * either is called.
 */
package com.xiaomi.ai.nlp.lattice.lattice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.ai.nlp.lattice.entity.Entity;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class LatticeRender {
	/**
	 * Pairs a node with its layout position; x grows by 0.5 per hop from the initial node and y
	 * separates siblings in the same column.
	 */
	private static class NodeInfo {
		private Node node;
		private double x,y;
		NodeInfo(Node node,double x,double y){
			this.node=node;
			this.x=x;
			this.y=y;
		}
		Node getNode() {return node;}
		double getX() {return x;}
		double getY() {return y;}
	}
	
	/**
	 * The edge id joins the two node indices with a pipe, so an edge from 3 to 7 gets "3|7";
	 * source and target repeat the same indices as strings.
	 */
	private static JsonObject edgeToJson(Edge e,boolean inBestPath) {
		JsonObject jsonData = new JsonObject();
		jsonData.addProperty("id", e.fromNode.getNodeIndex()+"|"+e.toNode.getNodeIndex());
		
		String fromId = e.getFromNode().getNodeIndex()+"";
		String toId = e.getToNode().getNodeIndex()+"";
		
		jsonData.addProperty("source",fromId);
		jsonData.addProperty("target", toId);
		jsonData.addProperty("cost", e.getScore());
		jsonData.add("label", e.getRenderInfo());
		jsonData.addProperty("sp", inBestPath);
		return jsonData;
	}
	
	private static JsonObject nodeInfoToJson(NodeInfo info,boolean isInBestPath) {
		JsonObject jsonData = new JsonObject();
		jsonData.addProperty("id", info.getNode().getNodeIndex()+"");
		
		Entity entity = info.getNode().getEntity();
		
		// The label is the normalized token, then the slot after a slash when present, then the
		// Viterbi score to three decimals, e.g. norm token "x", slot "s", score -1.5 gives "x/s:
		// -1.500".
		String label = entity.getNormToken();
		if(entity.getSlot()!=null) label+="/"+entity.getSlot();
		label+=": "+String.format("%.3f", info.getNode().getViterbiScore());
		
		jsonData.addProperty("ntype", info.getNode().getEntity().getEntity2Type().name());
		jsonData.addProperty("label", label);
		jsonData.addProperty("token", entity.getToken());
		jsonData.addProperty("slot_value", entity.getSlotValue());
		jsonData.addProperty("x", info.getX());
		jsonData.addProperty("y", info.getY());
		jsonData.addProperty("cost", info.getNode().getScore());
		jsonData.addProperty("sp", isInBestPath);
		// bpred and bsuc are written only when those links are set.
		if(info.getNode().getBestPredecessor()!=null)
			jsonData.addProperty("bpred", info.getNode().getBestPredecessor().getNodeIndex());
		if(info.getNode().getBestSuccessor()!=null)
			jsonData.addProperty("bsuc", info.getNode().getBestSuccessor().getNodeIndex());
		return jsonData;
	}
	
	public static JsonObject render(Lattice lattice) {
		JsonArray nodes=new JsonArray();
		JsonArray edges=new JsonArray();
		
		Queue<NodeInfo> Q=new LinkedList<NodeInfo>();
		Set<Node> isVisited=new HashSet<Node>();
		// Membership spreads forward only: when a dequeued node carries the shortest-path flag,
		// its best successor is added, starting from the initial node.
		Set<Node> inBestPath=new HashSet<Node>();
		
		inBestPath.add(lattice.getInitialNode());
		
		Node terminalNode = lattice.getTerminalNode();
		Q.add(new NodeInfo(lattice.getInitialNode(),0,0.5));
		double maxX=0.0;
		while(!Q.isEmpty()) {
			NodeInfo v=Q.poll();
			// A node is queued once per entering edge, but only its first dequeue emits JSON and
			// expands its edges.
			if(isVisited.contains(v.node)) continue;
			isVisited.add(v.node);
			boolean isInBestPath=inBestPath.contains(v.node);
			// The terminal node is held back and emitted once after the loop, to the right of
			// every other column.
			if(v.node!=terminalNode) {
				nodes.add(nodeInfoToJson(v, isInBestPath));
			}
			if(v.node.isShortestPath()) {
				inBestPath.add(v.node.getBestSuccessor());
			}
			List<Edge> outgoingEdges = v.node.getLeavingEdges();
			double baseY=v.getY();
			for(Edge e:outgoingEdges) {
				// Both ends must already be marked; the from node's best successor was added just
				// above, so the best-path edge leaving it is flagged here.
				boolean isEdgeInBestPath = inBestPath.contains(e.getToNode())&inBestPath.contains(e.getFromNode());
				// Children sit one column (0.5) right of the parent; maxX ignores the terminal so
				// that it can later be placed one column past the last real node.
				double newX=v.getX()+0.5;
				if(e.getToNode()!=terminalNode)
					if(newX>maxX) maxX=newX;
				edges.add(edgeToJson(e,isEdgeInBestPath));
				
				NodeInfo u= new NodeInfo(e.getToNode(),newX,baseY);
				
				// Only nodes already emitted in the child's column are checked; if one holds the
				// proposed y, the child moves 0.5 below the largest y in that column. Example:
				// column 0.5 holds y 0.5 and 1.0 and the child proposes 0.5, so it takes 1.5.
				// Exact == on doubles works here because every coordinate is a sum of 0.5 steps.
				double currentMaxY=-1;
				boolean isYRepeated = false;
				for(int i=0;i<nodes.size();++i) {
					JsonObject nodeInfo = nodes.get(i).getAsJsonObject();
					double xInfo = nodeInfo.get("x").getAsDouble();
					
					if(xInfo==u.getX()) {
						double yInfo = nodeInfo.get("y").getAsDouble();
						if(currentMaxY<yInfo) currentMaxY=yInfo;
						if(yInfo==u.getY()) {
							isYRepeated=true;
						}
					}
				}
				if(isYRepeated) {
					u=new NodeInfo(e.getToNode(),newX,currentMaxY+0.5);
				}
				// A target that was already emitted is moved in its JSON entry instead of being
				// emitted again: if its x is not past the child column, it is set one column
				// further and takes the larger of the two y values.
				if(isVisited.contains(u.getNode())) {
					for(int i=0;i<nodes.size();++i) {
						JsonObject nodeInfo = nodes.get(i).getAsJsonObject();
						String idInfo = nodeInfo.get("id").getAsString();
						if(idInfo.equals(String.valueOf(u.getNode().getNodeIndex()))) {
							double targetX=u.getX();
							if(nodeInfo.get("x").getAsDouble()<=targetX) {
								nodeInfo.addProperty("x", targetX+0.5);
								double y=nodeInfo.get("y").getAsDouble();
								nodeInfo.addProperty("y", Math.max(u.getY(), y));
								nodes.set(i, nodeInfo);
							}
						}
					}
				}
				Q.add(u);
				// Each further edge of the same parent proposes its child one step lower.
				baseY+=0.5;
			}
		}
		// The terminal node is always flagged as on the best path and placed at y 0.5, one column
		// past maxX.
		nodes.add(nodeInfoToJson(new NodeInfo(terminalNode,maxX+0.5,0.5),true));
		JsonObject latticeJSON=new JsonObject();
		latticeJSON.add("nodes", nodes);
		latticeJSON.add("edges", edges);
		return latticeJSON;
	}
	
	public static JsonArray renderSlots(Lattice lattice,String slotWithAbbrMapStr) {
		JsonArray slotJsonArray = new JsonArray();
		Set<String> slotSet = new HashSet<String>();
		
		JsonParser parser=new JsonParser();
		JsonObject slotWithAbbrMap = parser.parse(slotWithAbbrMapStr).getAsJsonObject();
		
		for(Map.Entry<String,JsonElement> slotInfo:slotWithAbbrMap.entrySet()) {
			slotSet.add(slotInfo.getKey());
		}
		
		Node initNode = lattice.getInitialNode();
		
		// The walk starts at the initial node's best successor, so the initial node itself is
		// never reported; it ends at a missing link, at a node without the shortest-path flag, or
		// at the terminal node.
		while(true) {
			initNode=initNode.getBestSuccessor();
			if(initNode==null || !initNode.isShortestPath()) break;
			if(initNode==lattice.getTerminalNode()) break;
			Entity entity = initNode.getEntity();
			// eps nodes and slots missing from the map's keys are skipped, but the walk continues
			// past them.
			if(entity.getSlot().equals("eps")) continue;
			if(!slotSet.contains(entity.getSlot())) continue;
			JsonObject info=new JsonObject();
			info.addProperty("begin", entity.getBeginIndex());
			info.addProperty("end", entity.getEndIndex());
			info.addProperty("token", entity.getToken());
			info.addProperty("norm_token", entity.getNormToken());
			info.addProperty("slot", entity.getSlot());
			info.addProperty("slot_value", entity.getSlotValue());
			slotJsonArray.add(info);
		}
		
		// The action entry is appended only when at least one slot was found; it has no entity, so
		// begin and end are set to -1.
		if(slotJsonArray.size()!=0&&slotWithAbbrMap.has("action")) {
			JsonObject actionInfo=new JsonObject();
			actionInfo.addProperty("begin", -1);
			actionInfo.addProperty("end", -1);
			actionInfo.addProperty("action", slotWithAbbrMap.get("action").getAsString());
			slotJsonArray.add(actionInfo);
		}
		
		return slotJsonArray;
	}
}
