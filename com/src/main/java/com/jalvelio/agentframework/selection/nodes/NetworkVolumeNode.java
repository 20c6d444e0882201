/*
 * Represents a network share as a volume node whose identity is its URL: equality, hashing and the
 * qualified name all use it, and the File is built from it on first request.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.util.text.StringUtils;

import java.io.File;

public class NetworkVolumeNode extends FileSystemNode {

	private final String url;
	private File shareFile;

	public NetworkVolumeNode(SelectionNode parent, String displayName, String url) {
		super(parent, displayName, NodeFlag.NETWORK);
		this.url = url;

		// Runs after super, since the super call must come first; a URL without text is rejected.
		if (!StringUtils.hasText(url)) {
			throw new IllegalArgumentException("URL is required");
		}
	}

	@Override
	public File getFile() {
		String name = getName();
		// When getName() is null no File is returned; otherwise one File built from the URL is
		// created and reused.
		if (name == null) {
			return null;
		} else if (shareFile == null) {
			shareFile = new File(url);
		}
		return shareFile;
	}

	@Override
	public String getQualifiedName() {
		return url;
	}

	@Override
	public boolean isVolume() {
		return true;
	}

	@Override
	public boolean cleanup() {
		super.cleanup();
		return false;
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}

	@Override
	public boolean equals(Object ref) {
		if (!(ref instanceof NetworkVolumeNode)) {
			return false;
		}
		return ((NetworkVolumeNode)ref).url.equals(url);
	}

	@Override
	public String toString() {
		return getName() != null ? getName() : url;
	}

}
