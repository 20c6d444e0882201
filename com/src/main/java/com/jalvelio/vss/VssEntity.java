package com.jalvelio.vss;

/**
 * Interface for VSS entities backed by native resources.
 */
public interface VssEntity {

  /**
   * This method releases any native resources used by the entity.
   * A call to this method indicates the caller that they are finished with the
   * entity; implementations may respond by immediately releasing resources, or
   * it may have no side effects.
   */
  public void Destroy();

  /**
   * Indicates whether or not this entity is destroyed.
   * 
   * @return <b>true</b> if and only if this entity is destroyed
   */
  public boolean isDestroyed();
}
