package com.jalvelio.util;

import java.util.Arrays;

public final class Version implements VersionI {
	private final int[] components = new int[4];
	private final String product;

	private Version(String product, int major, int minor, int maintenance, int build) {
		// A null product is refused; the numbers are not range-checked, so negatives are stored as
		// given.
		if (product == null) {
			throw new IllegalArgumentException("product Id must be defined.");
		}
		this.product = product;
		components[0] = major;
		components[1] = minor;
		components[2] = maintenance;
		components[3] = build;
	}
	public static Version valueOf(String productId, int major, int minor, int mainteneance, int build) {
		return new Version(productId, major, minor, mainteneance, build);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Version other = (Version) obj;
		if (!Arrays.equals(components, other.components))
			return false;
		return true;
	}

	@Override
	public int getBuild() {
		return components[3];
	}

	@Override
	public int getMaintenance() {
		return components[2];
	}

	@Override
	public int getMajor() {
		return components[0];
	}

	@Override
	public int getMinor() {
		return components[1];
	}

	@Override
	public String getProduct() {
		return product;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Built from the components array alone, matching equals, which also ignores the product.
		result = prime * result + Arrays.hashCode(components);
		return result;
	}
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (int index = 0, componentsLength = components.length;
         index < componentsLength;
         index++) {
			int component = components[index];

			if (index > 0) {
				b.append('.');
			}
			b.append(component);
		}
		return b.toString();
	}
}
