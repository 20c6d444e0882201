/*
 * Checks that the RPC converters from AdvancedConverterFactory turn values into their wire form
 * and back without loss. roundTrip asks the factory for the converter of a class, then passes
 * convert's output straight into backConvert, as a sender and a receiver would. The tests compare
 * what comes back with what went in. TestAgent.install runs once, before any test, so every
 * conversion runs with the test agent in place.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.TestAgent;
import com.jalvelio.agentframework.rpc.RpcTypeConverter;
import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeSet;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.FileBean;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.Selection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Values converted to their RPC form by the factory's converters and read back, as both ends of
 * an RPC call do.
 */
class AdvancedConverterFactoryTest {

	@BeforeAll
	static void playTheAgent() {
		TestAgent.install();
	}

	@SuppressWarnings("unchecked")
	private static <T> T roundTrip(Class<T> cls, T value) {
		// The cast is unchecked: the factory returns a converter for cls, and the test relies on
		// it to accept and return T so that convert's output can go straight into backConvert.
		RpcTypeConverter<T, Object> converter = (RpcTypeConverter<T, Object>) AdvancedConverterFactory.getInstance().getInstance(cls);
		return converter.backConvert(converter.convert(value));
	}

	@Test
	void listsArraysAndFilesComeBackWhole() {
		List<String> names = new ArrayList<>(List.of("a", "b"));
		// Converting a List through the factory itself gives an Object array holding the same
		// elements in the same order.
		assertArrayEquals(new Object[] {"a", "b"}, (Object[]) AdvancedConverterFactory.getInstance().convert(names));

		// A null element and an empty array must both survive the round trip.
		assertArrayEquals(new String[] {"x", null}, roundTrip(String[].class, new String[] {"x", null}));
		assertArrayEquals(new String[0], roundTrip(String[].class, new String[0]));

		// A File comes back as a FileBean, not a File, and its type description here is the
		// extension of the name.
		FileBean file = (FileBean) roundTrip(File.class, new File("/data/report.txt"));
		assertEquals("report.txt", file.getName());
		assertEquals("txt", file.getSystemTypeDescription());
	}

	@Test
	void backupTreeNodesKeepSelectionNamesAndPeerPaths() {
		BackupTreeNode folder = new BackupTreeNode(null, BackupTreeNodeType.FOLDER, "docs",
				Selection.FOLDER_ALL_INCLUDED_BY_USER, NodeFlag.FOLDER);
		// The FOLDER_ALL_INCLUDED_BY_USER selection must still read as included after conversion.
		assertTrue(roundTrip(BackupTreeNode.class, folder).isIncluded());

		BackupTreeNode notes = new BackupTreeNode(null, BackupTreeNodeType.FOLDER, "C++ notes", NodeFlag.FOLDER, NodeFlag.VIRTUAL);
		notes.setPeerPath("/home/C++ notes");
		// A name with a space and plus signs, and the peer path set on the node, must come back
		// unchanged when sent inside a node set.
		BackupTreeNode copy = roundTrip(BackupTreeNodeSet.class, new BackupTreeNodeSet(notes)).getNodes()[0];
		assertEquals("C++ notes", copy.getName());
		assertEquals("/home/C++ notes", copy.getPeerPath());
	}
}
