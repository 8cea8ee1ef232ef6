package com.xiaomi.ai.nlp.lattice.lattice;

import com.xiaomi.ai.nlp.lattice.entity.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The building block for a lattice, basically a lattice is composed of
 * a group of nodes, with each node carrying a number of incoming and 
 * leaving edges.
 *
 */
public class Node implements Comparable<Node>{
    
	/** 
	 * reserved token representing the begin of sentence.
	 */
    public final static String BOS = "<s>";
    
    /** 
     * reserved token representing the end of a sentence.
     */
    public final static String EOS = "</s>";
    
    /** 
     * reserved token representing an unknown token.
     */
    public final static String UNK = "<unk>";
    
    /** 
     * the node index reserved for the terminal node.
     */
    public final static int MAX_NODE_INDEX = Integer.MAX_VALUE;
    
    /**
     *  the entity of this node
     */
    private Entity entity;
    
    /**
     *  the unique id (int) of this node
     */
	private int nodeIndex;
	
	/**
	 * the score of going through this current node
	 */
    private double score;
    
    /**
     * all the directed edges coming into this node
     */
    private List<Edge> enteringEdges;
    
    /**
     * all the edges leaving this node
     */
    private List<Edge> leavingEdges;

    /**
     * the best predessor of going to this node
     */
    private Node bestPredecessor;

    /**
     * the best successor from this node
     */
    private Node bestSuccessor;
    
    /**
     * the maximum viterbi score till this node
     */
    private float viterbiScore; 
    
    /**
     * whether this node is on the shortest path from BOS till EOS
     */
    private boolean shortestPath;  
    
    /**
     * whether this node is a crf node
     */
    private boolean crfNode;
    
    /**
     * the string feature for this node
     */
    private String crfNodeFeature;
    
    /**
     * Constructor with the current entity and unique nodeIndex
     * @param   newEntity
     *          entity of this node
     * @param   nodeIndex
     *          unique id of this node
     */
    public Node(Entity newEntity, int nodeIndex){
    	// score starts at 0 and bestSuccessor starts null. viterbiScore is stored as a float,
    	// while score is a double.
    	this.entity = newEntity;
    	this.nodeIndex = nodeIndex;
    	this.enteringEdges = new ArrayList<Edge>();
    	this.leavingEdges = new ArrayList<Edge>();
    	this.bestPredecessor = null;
    	this.viterbiScore = 0.0f;
    	this.shortestPath = false;
    	this.crfNode = false;
    	this.crfNodeFeature = new String();
    }
    
    /**
     * add an edge that is entering this node
     * @param   edge
     *          the incoming edge
     */
    protected void addEnteringEdge(Edge edge){
    	// Only this node's list changes. Registering the edge at its other end is left to the
    	// caller.
    	this.enteringEdges.add(edge);
    }
    
    /**
     * add an edge that is leaving this node
     * @param   edge
     *          the leaving edge
     */
    protected void addLeavingEdge(Edge edge){
    	// As with entering edges, the node at the other end is not touched.
    	this.leavingEdges.add(edge);
    }
    
    /**
     * compare this node with a given node.
     * STEP 1 : compare by score
     * STEP 2 : compare if they have the same slot
     * STEP 3 : compare if they are eps-entities
     */
    @Override
    public int compareTo(Node n){
		// The arguments are swapped, so higher Viterbi scores sort first. Example: for scores -1.0
		// and -2.0 the first gets -1 and is placed ahead.
		int scoreComp = Float.compare(n.viterbiScore, this.viterbiScore);
		if(scoreComp != 0) return scoreComp;
		else{
			// On equal scores, nodes with the same slot compare equal, and an "eps" node sorts
			// after a non-eps one. This ordering ignores nodeIndex while equals uses only
			// nodeIndex, so sorted sets may merge distinct nodes.
			if(this.entity.getSlot().equals(n.entity.getSlot())) return 0;
			else{
				if(this.entity.getSlot().equals("eps")) return 1;
				else return - 1;
			}
		}
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Node node = (Node) o;

        // Identity is the index alone, and hashCode matches it. Hash sets therefore treat nodes
        // with equal indexes as one node, whatever their entities.
        return nodeIndex == node.nodeIndex;
    }

    /**
     * return the best predecessor
     * @return Node
     *          best predessor
     */
    public Node getBestPredecessor() {
		return this.bestPredecessor;
	}
    
    /**
     * return the best successor
     * @return Node
     *          best successor
     */
    public Node getBestSuccessor(){
    	return this.bestSuccessor;
    }
    
    /**
     * get the crf node feature
     * @return String
     *          crf node feature
     */
    public String getCrfNodeFeature() {
        return crfNodeFeature;
    }

    /**
     * return the list of incoming edges
     * @return List<Edge>
     *          list of incoming edges
     */
    public List<Edge> getEnteringEdges() {
        // Returns the live list, so changes made through it alter this node's edges.
        return enteringEdges;
    }

    /**
     * return the entity for this node
     * @return Entity
     *          the entity of this node
     */
    public Entity getEntity() {
        return entity;
    }
    
    /**
     * return the list of leaving edges
     * @return List<Edge>
     *          list of leaving edges
     */
    public List<Edge> getLeavingEdges() {
        // Live list, as with getEnteringEdges.
        return leavingEdges;
    }

    /**
     * return the node index (id)
     * @return int
     *          the node index
     */
    public int getNodeIndex() {
        return this.nodeIndex;
    }

    /**
     * return all the predessors of this node
     * @return List<Node>
     *          list of predessor nodes
     */
    public List<Node> getPredecessors() {
    	List<Node> predecessors=new ArrayList<Node>();
    	// Built fresh on each call. A node linked by two edges appears twice.
    	for(Edge edge: this.enteringEdges)
    		predecessors.add(edge.getFromNode());
        return predecessors;
    }
    
    /**
     * return the score of this node
     * @return double
     *          score of this node
     */
    public double getScore() {
        return score;
    }

    /**
     * return all the successors of this node
     * @return List<Node>
     *          list of successor nodes
     */
    public List<Node> getSuccessors() {
    	List<Node> successors = new ArrayList<Node>();
    	for(Edge edge: this.leavingEdges)
    		successors.add(edge.getToNode());
        return successors;
    }

    /**
     * return the viterbi score for this node
     * @return float
     *          viterbi score
     */
    public float getViterbiScore() {
        return this.viterbiScore;
    }
    
    @Override
    public int hashCode() {
        return nodeIndex;
    }

    /**
     * is this node a crf node
     * @return boolean
     *          is this a crf node?
     */
    public boolean isCrfNode() {
        return crfNode;
    }

    /**
     * is this node on shortest path
     * @return boolean
     *          is this node on shortest path
     */
    public boolean isShortestPath() {
        return shortestPath;
    }
    
    /**
     * is this node a terminal node
     * @return boolean
     *          is terminal node
     */
    public boolean isTerminalNode(){
    	// Integer.MAX_VALUE is reserved for the terminal node, so ordinary nodes must never take
    	// it.
    	return this.nodeIndex == MAX_NODE_INDEX;
    }

    /**
     * remove the incoming edge
     * @param   edge
     *          the incoming edge
     */
    public void removeEnteringEdge(Edge edge) {
        // List.remove drops only the first element equal to edge.
        this.enteringEdges.remove(edge);
    }
    
    /**
     * remove the leaving edge
     * @param   edge
     *          the leaving edge
     */
    public void removeLeavingEdge(Edge edge) {
        this.leavingEdges.remove(edge);
    }

    /**
     * set the best predessor
     * @param   bestPredecessor
     *          the best predessor
     */
	public Node setBestPredecessor(Node bestPredecessor) {
		this.bestPredecessor=bestPredecessor;
		// Returns this so calls can be chained.
		return this;
	}
	
	/**
     * set the best successor
     * @param   bestSuccessor
     *          the best successor
     */
	public Node setBestSuccessor(Node bestSuccessor){
    	this.bestSuccessor=bestSuccessor;
    	return this;
    }

	/**
     * set the crf node
     * @param   crfNode
     *          true if this is crf node
     */
    public void setCrfNode(boolean crfNode) {
		this.crfNode=crfNode;
	}

	/**
     * set the crf node feature for this node
     * @param   crfNodeFeature
     *          crf node feature
     */
    public void setCrfNodeFeature(String crfNodeFeature) {
		this.crfNodeFeature=crfNodeFeature;
	}

    /**
     * set the current score
     * @param   score
     *          the current score
     */
	public void setScore(double score){
		this.score = score; 
	}
	
	/**
     * set shortest path flag
     * @param   shortestPath
     *          true if on shortest path else false
     */
	public void setShortestPath(boolean shortestPath) {
        this.shortestPath = shortestPath;
    }

	/**
     * set the current viterbi score
     * @param   viterbiScore
     *          the current viterbi score
     */
	public void setViterbiScore(float viterbiScore) {
		this.viterbiScore=viterbiScore; 
	}    
}
