/*
 * Builds and draws a pocket net: an open funnel whose square bottom widens to a rim twice as wide
 * above it, drawn with alpha blending and a scaled texture. The constructor calls CreateMesh.
 * Render draws the mesh coinIdx times and does nothing while Settings.showPocketNets is off. Both
 * render paths restore color, texture transform and blending when done.
 */
package com.classic.Pool;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL10;

public class CoinNet
{ public Mesh mesh;

  public CoinNet()
  { CreateMesh();
  }

  /**
   * Rotations accumulate on one pushed matrix, so with coinIdx 3 the copies face 0, xRot and
   * 2*xRot degrees about Y. A coinIdx of 0 or less draws nothing.
   */
  public void Render(GL10 gl, int coinIdx, float xRot, int pocketNetTexID)
  { float xTrans = 0, yTrans = 0;
    int i;

    if (!Settings.showPocketNets)
      return;
    if (mesh == null)
      return;

    if (Settings.usingGLES2)
    { GLES20.glEnable(GL10.GL_BLEND);
      GLES20.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

      GLES20.glBindTexture(GL10.GL_TEXTURE_2D, pocketNetTexID);
      // Applies the same 0.25 by 0.125 texture scale that the fixed-function branch puts on the
      // texture matrix, and tints the net 0.8, 0.75, 0.7.
      GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 0.25f, 0.125f, 0, 0);
      GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 0.8f, 0.75f, 0.7f, 1.0f);

      Shaders.pushModelView();

      // With both buffers unbound, the attribute pointers and indices below read the mesh's
      // client-side arrays instead of being taken as offsets into a bound VBO.
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
      GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
      GLES20.glVertexAttribPointer(Shaders.sceneShader.vertexPositionAttribute, 3, GLES20.GL_FLOAT, false, 0, mesh.verticesBuf);
      GLES20.glVertexAttribPointer(Shaders.sceneShader.textureCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, mesh.texCoordsBuf);

      for (i=0; i<coinIdx; i++)
      { if (i != 0)
          Matrix.rotateM(Shaders.mvMatrix.f, 0, xRot, 0, 1, 0);

        Shaders.SetSceneMatrixUniforms();

        GLES20.glDrawElements(GL10.GL_TRIANGLES, mesh.numFaces*3,  GL10.GL_UNSIGNED_SHORT, mesh.facesBuf);
      }
      Shaders.popModelView();

      // Restores white color and the identity texture transform, as the branch below does, so
      // pieces drawn later are not tinted or scaled.
      GLES20.glUniform4f(Shaders.sceneShader.colorUniform, 1.0f, 1.0f, 1.0f, 1.0f);
      GLES20.glUniform4f(Shaders.sceneShader.texTransformUniform, 1.0f, 1.0f, 0, 0);
      GLES20.glDisable(GL10.GL_BLEND);
    }
    else
    { gl.glEnable(GL10.GL_BLEND);
      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

      gl.glBindTexture(GL10.GL_TEXTURE_2D, pocketNetTexID);
      gl.glMatrixMode(GL10.GL_TEXTURE);

      gl.glLoadIdentity();
      gl.glTranslatef(xTrans, yTrans, 0);
      gl.glScalef(0.25f, 0.125f, 1);
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glColor4f(0.8f, 0.75f, 0.7f, 1.0f);
      gl.glPushMatrix();

      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh.verticesBuf);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mesh.texCoordsBuf);

      for (i=0; i<coinIdx; i++)
      { if (i != 0)
          gl.glRotatef(xRot, 0, 1, 0);
        gl.glDrawElements(GL10.GL_TRIANGLES, mesh.numFaces*3,  GL10.GL_UNSIGNED_SHORT, mesh.facesBuf);
      }
      gl.glPopMatrix();

      // Puts the texture matrix back to identity so later textured draws are not scaled.
      gl.glMatrixMode(GL10.GL_TEXTURE);
      gl.glLoadIdentity();
      gl.glTranslatef(0, 0, 0);
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glColor4f(1, 1, 1, 1);

      gl.glDisable(GL10.GL_BLEND);
    }
  }

  public void CreateMesh()
  { float[] verts =
    {       // Top
            -1.0f, 0.0f, -1.0f,
            -1.0f, 0.0f,  1.0f,
            1.0f, 0.0f,  1.0f,
            1.0f, 0.0f, -1.0f,

    // Left
    -1.0f,  0.0f, -1.0f,
            -2.0f,  1.0f, -2.0f,
            -2.0f,  1.0f,  2.0f,
            -1.0f,  0.0f,  1.0f,

    // Right
    1.0f,  0.0f,  1.0f,
            2.0f,  1.0f,  2.0f,
            2.0f,  1.0f, -2.0f,
            1.0f,  0.0f, -1.0f,

    // Back
    1.0f,  0.0f, -1.0f,
            2.0f,  1.0f, -2.0f,
            -2.0f,  1.0f, -2.0f,
            -1.0f,  0.0f, -1.0f,

    // Front
    -1.0f,  0.0f,  1.0f,
            -2.0f,  1.0f,  2.0f,
            2.0f,  1.0f,  2.0f,
            1.0f,  0.0f,  1.0f
    };

    float[] norms = null;

    // tt maps the bottom square to the middle of the texture, 0.3 to 0.7 on each axis, while each
    // sloped side stretches out to the texture edge at its rim.
    float tt = 0.3f;


    float[] tex =
    {       // Top
            tt, tt,
            tt, 1.0f-tt,
            1.0f-tt, 1.0f-tt,
            1.0f-tt, tt,

    // Left
    tt, tt,
            0.0f, 0.0f,
            0.0f, 1.0f,
            tt, 1.0f-tt,

    // Right
    1.0f-tt, 1.0f-tt,
            1.0f, 1.0f,
            1.0f, 0.0f,
            1.0f-tt, tt,

    // Back
    1-tt, tt,
            1.0f, 0,
            0, 0,
            tt, tt,

    // Front
    tt, 1.0f-tt,
            0, 1,
            1, 1,
            1-tt, 1-tt,
    };

    // Each side is a quad of four consecutive vertices split into triangles (a,b,c) and (d,a,c).
    short[] faces =
    {       // 5 Sides, 2 triangles per side, 3 verts per triangle
            0,1,2,  3,0,2,
            /* left */  4,5,6,  7,4,6,
            /* right*/  8,9,10,  11,8,10,
            /* back */  12,13,14,  15,12,14,
            /* front*/  16,17,18,  19,16,18
    };

    mesh = Mesh.Construct(verts, norms, tex, null, faces);
    // After scaling, the bottom square spans -4 to 4 in X and Z at height 0, and the rim spans -8
    // to 8 at height 10.
    mesh.ScaleMesh(4,10,4);
  }

  /**
   * Needs mesh to exist, which the constructor arranges by calling CreateMesh.
   */
  public void Translate(float deltaX, float deltaY, float deltaZ)
  { mesh.TranslateMesh(deltaX, deltaY, deltaZ);
  }
}
