/*
 * Holds a primary and a secondary SurfaceEdge with a list of output configs in final fields.
 * equals, hashCode and toString each cover all three fields, so two pairs with equal parts behave
 * as one value.
 */
package unnamed;

import androidx.camera.core.processing.SurfaceEdge;

import java.util.ArrayList;

/**
 * The primary and secondary surface edges, together with a list of output configs.
 */
public final class EdgeConfigPair {
  public final SurfaceEdge primarySurfaceEdge;
  public final SurfaceEdge secondarySurfaceEdge;
  public final ArrayList outConfigs;

  /**
   * Both edges are required. A null one goes to NullChecks.fail, and the following throw null
   * raises a NullPointerException if fail returns. outConfigs is stored as given.
   */
  public EdgeConfigPair(SurfaceEdge primarySurfaceEdge, SurfaceEdge secondarySurfaceEdge, ArrayList outConfigs) {
    if (primarySurfaceEdge == null) {
      NullChecks.fail("Null primarySurfaceEdge");
      throw null;
    }
    this.primarySurfaceEdge = primarySurfaceEdge;
    if (secondarySurfaceEdge == null) {
      NullChecks.fail("Null secondarySurfaceEdge");
      throw null;
    }
    this.secondarySurfaceEdge = secondarySurfaceEdge;
    this.outConfigs = outConfigs;
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EdgeConfigPair) {
      EdgeConfigPair edgeConfigPair = (EdgeConfigPair) o;
      return this.primarySurfaceEdge.equals(edgeConfigPair.primarySurfaceEdge)
              && this.secondarySurfaceEdge.equals(edgeConfigPair.secondarySurfaceEdge)
              && this.outConfigs.equals(edgeConfigPair.outConfigs);
    }
    return false;
  }

  public int hashCode() {
    // Folds the three field hashes in the same order that equals compares them, xoring each in and
    // multiplying by 1000003, so pairs that are equal get equal hashes.
    return ((1000003 ^ primarySurfaceEdge.hashCode()) * 1000003 ^ secondarySurfaceEdge.hashCode()) * 1000003 ^ outConfigs.hashCode();
  }


  public String toString() {
    return "In{primarySurfaceEdge=" + primarySurfaceEdge + ", secondarySurfaceEdge=" + secondarySurfaceEdge + ", outConfigs=" + outConfigs + "}";
  }
}
