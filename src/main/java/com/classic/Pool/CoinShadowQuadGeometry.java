/*
 * Builds the flat quad mesh used for coin shadows from raw float bit patterns for its corners and
 * texture coordinates.
 */
package com.classic.Pool;

final class CoinShadowQuadGeometry extends Geometry
{
  public static Mesh CreateMesh()
  {
    // Raw IEEE-754 bit patterns: 0xBF800000 is -1.0f, 0x3F800000 is 1.0f
    int[] g_coinShadowQuadMesh_verticesBuf =
    {
        0xBF800000, 0, 0xBF800000,
        0xBF800000, 0, 0x3F800000,
        0x3F800000, 0, 0xBF800000,
        0x3F800000, 0, 0x3F800000
    };
    // Geometry.CreateMesh reads these static fields, so both assignments must come before it.
    meshVertices = g_coinShadowQuadMesh_verticesBuf;

    int[] g_coinShadowQuadMesh_texCoordsBuf =
        {
            0, 0x3F800000,
            0, 0,
            0x3F800000, 0x3F800000,
            0x3F800000, 0
        };
    meshTexCoords = g_coinShadowQuadMesh_texCoordsBuf;

    return Geometry.CreateMesh();
  }
};
