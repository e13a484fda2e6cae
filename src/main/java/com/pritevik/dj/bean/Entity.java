package com.pritevik.dj.bean;

import java.io.Serializable;

/**
 * Base of the beans. Two entities are equal when they are of the same class and have the same id,
 * so a song that is already listed is found again by its id.
 */
public abstract class Entity implements Serializable {

	protected int id;

	public int getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || o.getClass() != getClass())
			return false;
		return ((Entity) o).id == id;
	}

	@Override
	public int hashCode() {
		return getClass().getName().hashCode() * 31 + id;
	}
}
