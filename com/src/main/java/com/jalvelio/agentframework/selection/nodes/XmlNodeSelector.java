package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.util.EnumSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Handles selection flags of XML selection tree-datamodels.
 */
public class XmlNodeSelector {
	/**
	 * Allowed XML node selection values
	 */
	public static enum Selected {
		
		/**
		 * Each constant pairs a numeric code with the flag set a user choice maps to. All three
		 * hold USER and PERSISTENT, so only the INCLUDED or EXCLUDED flag tells them apart.
		 */
		UNSELECTED(0, EnumSet.of(NodeFlag.USER, NodeFlag.PERSISTENT)), 
		INCLUDED(1, EnumSet.of(NodeFlag.USER, NodeFlag.PERSISTENT, NodeFlag.INCLUDED)),
		EXCLUDED(2, EnumSet.of(NodeFlag.USER, NodeFlag.PERSISTENT, NodeFlag.EXCLUDED));
		
		private final int selection;
		private final Set<NodeFlag> userSelection;
		
		private Selected(int selection, Set<NodeFlag> userSelection) {
			this.selection = selection;
			this.userSelection = userSelection;
		}
		/**
		 * Compares numeric codes, which gives the same result as comparing the constants
		 * themselves.
		 */
		public boolean included() {
			return selection == INCLUDED.selection;
		}
		public boolean excluded() {
			return selection == EXCLUDED.selection;
		}
		public Set<NodeFlag> toUserSelection() {
			return userSelection;
		}
		/** 
		 * Small parser to interpret a string value as an XML node selection value.
		 * 
		 * @param text value to trim and toUpperCase before parsing
		 * @return the parsed selection value, if any; UNSELECTED, otherwise
		 */
		public static Selected parse(String text) {
			// Text that hasText rejects yields UNSELECTED without writing an error log.
			if(!StringUtils.hasText(text)) return UNSELECTED;
			
			try {
				// Matching is by constant name after trimming and upper-casing, so " included "
				// parses as INCLUDED but "include", the value include() writes, lands in the
				// catch.
				return Selected.valueOf(text.trim().toUpperCase());
				
			} catch (IllegalArgumentException e) {
				// Unknown names are logged and mapped to UNSELECTED rather than rethrown.
				Logger.getLogger(Selected.class).error("Illegal argument: \"" + text + "\" - default to " + UNSELECTED.toString());
				return UNSELECTED;
			}
		}
	};
	
	/* singleton */
	private XmlNodeSelector() {}
	private static XmlNodeSelector instance;
	/**
	 * Lazily creates the one shared instance; the selector keeps no per-call state.
	 */
	public static XmlNodeSelector getInstance() {
		if(instance == null) instance = new XmlNodeSelector();
		return instance;
	}
	
	/**
	 * Parses the status of an XML node as either INCLUDED, EXCLUDED or UNSELECTED.
	 * @param node	the node whose status must be parsed
	 * @return	the parsed status
	 */
	public Selected getSelection(Node node) {
		
		// Per DOM, non-element nodes such as text or CDATA return null here.
		NamedNodeMap attribs = node.getAttributes();
		if(attribs == null) return Selected.UNSELECTED; // e.g. cdata...
		// "select" takes precedence over the legacy booleans. Only its prefix is compared,
		// case-insensitively, so "include", "included" and "INCL" all mean INCLUDED.
		Node selected = attribs.getNamedItem("select");
		if(selected != null) {
			String value = selected.getNodeValue();
			if(value != null) {
				if(value.toUpperCase().trim().startsWith("INCL")) return Selected.INCLUDED;
				if(value.toUpperCase().trim().startsWith("EXCL")) return Selected.EXCLUDED;
			}
		}
		// The legacy booleans are read only when "select" is absent or has no known prefix.
		// "checked" is tested first, so a node with both set to true reads as INCLUDED.
		Node checked = attribs.getNamedItem("checked");
		if(checked != null && Cast.toBoolean(checked.getNodeValue())) return Selected.INCLUDED;
		Node excluded = attribs.getNamedItem("excluded");
		if(excluded != null && Cast.toBoolean(excluded.getNodeValue())) return Selected.EXCLUDED;
		
		return Selected.UNSELECTED;
	}

	/**
	 * Checks the status of an XML node and accepts it only, if flagged as INCLUDED.
	 * 
	 * @param node	the node whose status must be checked
	 * @return	true, if the node is flagged as INCLUDED; false, if flagged as EXCLUDED or UNSELECTED
	 */
	public boolean isIncluded(Node node) {
		return getSelection(node).included();
	}
	
	/**
	 * Checks the status of an XML node and rejects it only, if flagged as EXCLUDED.
	 * 
	 * @param node	the node whose status must be checked
	 * @return	true, if the node is flagged as EXCLUDED; false, if flagged as INCLUDED or UNSELECTED
	 */
	public boolean isExcluded(Node node) {
		return getSelection(node).excluded();
	}
	
	/**
	 * Includes the XML node by setting its corresponding attributes accordingly.
	 * 
	 * @param node	a selectable XML node
	 */
	public void include(Node node) {
		// Only elements carry attributes. Any other node type raises IllegalStateException.
		if(!(node instanceof Element)) throw new IllegalStateException("Only XML elements can be included");
		
		Element el = (Element)node;
		// Writes the "select" form and drops the legacy booleans, so getSelection never sees
		// conflicting attributes.
		el.setAttribute("select", "include");
		el.removeAttribute("checked");
		el.removeAttribute("excluded");
	}
	
	/**
	 * Excludes the XML node by setting its corresponding attributes accordingly.
	 * 
	 * @param node	a selectable XML node
	 */
	public void exclude(Node node) {
		if(!(node instanceof Element)) throw new IllegalStateException("Only XML elements can be excluded");
		
		Element el = (Element)node;
		el.setAttribute("select", "exclude");
		el.removeAttribute("checked");
		el.removeAttribute("excluded");
	}
	
	/**
	 * Deselects the XML node by cleaning its corresponding attributes.
	 * 
	 * @param node	a selectable XML node
	 */
	public void deselect(Node node) {
		if(!(node instanceof Element)) throw new IllegalStateException("Only XML elements can be unselected");
		
		Element el = (Element)node;
		// With all three attributes gone, getSelection returns UNSELECTED. "origin" is left in
		// place.
		el.removeAttribute("select");
		el.removeAttribute("checked");
		el.removeAttribute("excluded");
	}
	
	/**
	 * Selects the XML node by setting corresponding selectable attributes accordingly.
	 * UNSELECTED flags require a 'deselect' operation;
	 * null flags map to 'deselect' operations.
	 * 
	 * @param node	a selectable XML node
	 * @param selected	the flag to set to the node: INCLUDED, EXCLUDED, UNSELECTED, null
	 */
	public void select(Node node, Selected selected) {
		
		// null is handled exactly like UNSELECTED.
		if(selected == null) {
			deselect(node);
			return;
		}
		
		switch (selected) {
		case INCLUDED: include(node); break;
		case EXCLUDED: exclude(node); break;
		case UNSELECTED: deselect(node); break;
		}
	}
	
	/**
	 * Same as {@link #select(Node, Selected)} with involved enum{@link NodeFlag}s...
	 * @param node	the node to select
	 * @param selection the selection criteria
	 */
	public void select(Node node, Set<NodeFlag> selection) {
		// INCLUDED wins when both flags are present. A set with neither, such as USER plus
		// PERSISTENT, deselects.
		if((selection == null) || (selection.size() == 0)) {
			deselect(node);
		} else if(selection.contains(NodeFlag.INCLUDED)) {
			include(node);
		} else if(selection.contains(NodeFlag.EXCLUDED)) {
			exclude(node);
		} else {
			deselect(node);
		}
	}
	
	/** Directly re-writes the XML node's selection status with values taken from the
	 *  specified selection flag-set. 
	 *  
	 * @param node	the XML node to update
	 * @param selection	the selection flag set
	 */
	public void select(Node node, SelectionFlagSet selection) {
		Selected sel = Selected.UNSELECTED;
		
		if(selection != null) {
			Set<NodeFlag> flags = selection.getNodeFlags();
			// Only persistent flag sets are written. Any other set, and a null set, deselect the
			// node.
			if(flags.contains(NodeFlag.PERSISTENT)) {
				
				// a non-user source is recorded as the node's origin
				Set<NodeFlag> source = NodeFlag.getSourceFlags(flags);
				
				// Only the first source flag is recorded, lower-cased. A USER source or a
				// non-element node leaves "origin" untouched.
				if((source != null) && (source.size() > 0) && !source.contains(NodeFlag.USER)) {
					if(node instanceof Element) {
						((Element)node).setAttribute("origin", source.iterator().next().toString().toLowerCase());
					}
				}
				if(flags.contains(NodeFlag.INCLUDED)) {
					sel = Selected.INCLUDED;
				} else if(flags.contains(NodeFlag.EXCLUDED)) {
					sel = Selected.EXCLUDED;
				}
			}
		}
		// Routes through select(Node, Selected), so a non-element node throws here even when no
		// origin was written.
		select(node, sel);
	}
	
	public void updateNodeSelection(SelectionNode node, Node sourceXML) {
		Selected sel = getSelection(sourceXML);
		// Hands over the enum constant's own flag set, which is the same instance for every node
		// in that state.
		node.setSelectionSet(sel != null ? sel.userSelection : Selected.UNSELECTED.userSelection);
	}
}
