/*
 * Abstract base for a round game piece (coin, striker or ball). It holds board position, velocity,
 * friction, rotation and status, and draws itself with OpenGL ES 2.0 or the fixed-function ES 1.x
 * API, chosen by Settings.usingGLES2. Subclasses supply the mesh, VBO, radius and friction.
 * Materials and four detail levels of sphere and cylinder meshes are static, so every piece shares
 * them. Render(GL10, boolean, boolean) also lowers curBaseY each time it is called for pocketed or
 * in-well pieces, so the sinking animation only advances while that method keeps being called.
 */
package com.classic.Pool;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.classic.Pool.Settings.Settings;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public abstract class Coin
{ public enum Status { ActiveInWell, Active, InPocket, Inactive, RePosition, PlaceOnBoard, PlaceOnBoardValidated, Hidden, PositionConflict, AwaitingSpotting }
  public enum Type { 未知, 黑色, 白色, Queen, Striker, CrokBlack, CrokWhite, PoolCue, Pool1, Pool2, Pool3, Pool4, Pool5, Pool6, Pool7, Pool8, Pool9, Pool10, Pool11, Pool12, Pool13, Pool14, Pool15, SnookerBall }

  /**
   * The board is a plane, so pos.y becomes the world Z coordinate when drawn; the height comes
   * from curBaseY instead.
   */
  public Vector2f pos = new Vector2f();
  public Vector2f vel = new Vector2f();
  public Vector2f fric = new Vector2f();
  public float tframeRemain = -1;
  public boolean isMoving = false;
  /**
   * Column-major 4x4 matrix, set to identity by the constructor. It is applied after the
   * translation only when rendering with rotation enabled.
   */
  public float[] curRotMatrix = new float[16];
  public Vector3f angVel = new Vector3f();
  public Vector3f lastContactVel = new Vector3f();
  public boolean isSlipping = false;
  public boolean impact = false;
  public Status eActive = Status.Inactive;
  public Type type = Type.未知;
  public MaterialProperties pMatProp = null;
  public float[] meshColor = null;
  public int textureIdx = 0;
  /**
   * boardBaseY is the height on the table; pocketBaseY and wellBaseY are the floors that curBaseY
   * sinks toward. curBaseY can start from boardBaseY because field initializers run in source
   * order.
   */
  public float boardBaseY = 4;
  public float pocketBaseY = -8;
  public float wellBaseY = -1.5f;
  public float curBaseY = boardBaseY;
  public long lastTick = 0;
  public float shadowOffset;
  public float centerOffset;
  /**
   * Added to curBaseY in both render paths, so the drawn height can be shifted without touching
   * the piece's state.
   */
  public float verticalOffset;


  static MaterialProperties blackCoin =  new MaterialProperties(new float[]{.15f, .13f, .1f, 1}, new float[] {.3f, .28f, .25f, 1f}, new float[]{.3f, .28f, .25f, 1f}, 2f);
  static MaterialProperties whiteCoin =  new MaterialProperties(new float[]{.5f, .45f, .3f, 1}, new float[] {.8f, .6f, .4f, 1f}, new float[]{.8f, .6f, .4f, 1f}, 8f);
  static MaterialProperties redCoin =  new MaterialProperties(new float[]{.2f, 0, .1f, 1}, new float[] {.8f, .2f, .3f, 1f}, new float[]{.8f, .2f, .3f, 1f}, 8f);
  static MaterialProperties sphericalCoin =  new MaterialProperties(new float[]{.4f, .4f, .4f, 1}, new float[] {.65f, .65f, .65f, 1f}, new float[]{.8f, .8f, .8f, 1f}, 8f);
  static MaterialProperties cylindricalCoin =  new MaterialProperties(new float[]{.4f, .4f, .4f, 1}, new float[] {.6f, .6f, .6f, 1f}, new float[]{1, 1, 1, 1f}, 8f);
  static MaterialProperties crokBlackCoin =  new MaterialProperties(new float[]{.15f, .13f, .1f, 1}, new float[] {.3f, .28f, .25f, 1f}, new float[]{.3f, .28f, .25f, 1f}, 2f);
  static MaterialProperties crokWhiteCoin =  new MaterialProperties(new float[]{.4f, .35f, .15f, 1}, new float[] {.8f, .7f, .4f, 1f}, new float[]{.8f, .7f, .4f, 1f}, 8f);

  static final int MAX_COIN_COUNT = 24;
  static Mesh coinShadowQuadMesh = CoinShadowQuadGeometry.CreateMesh();

  static int[] coinTexIDs = new int[MAX_COIN_COUNT];
  static int coinTexCount = 0;

  static Mesh sphereMeshLow = Sphere128Geometry.CreateMesh();
  static Mesh sphereMeshMed = Sphere200Geometry.CreateMesh();
  static Mesh sphereMeshHigh = Sphere288Geometry.CreateMesh();
  static Mesh sphereMeshVeryHigh = Sphere392Geometry.CreateMesh();
  /**
   * Each cylinder group is built with a larger first argument per detail level and then resized in
   * the static block that follows it.
   */
  static Mesh coinCylinderMeshLow = Cylinder.CreateCylinderMesh(8, new float[]{0,0,.5f,.5f}, new float[]{.46875f,.46875f,.015625f, .015625f});
  static Mesh crokCoinCylinderMeshLow = Cylinder.CreateCylinderMesh(8, new float[]{.5f,0,.5f,.5f}, new float[]{.96875f,.46875f,.015625f, .015625f});
  static Mesh strikerCylinderMeshLow = Cylinder.CreateCylinderMesh(10, new float[]{0,.5f,.5f,.5f}, new float[]{.46875f,.96875f,.015625f, .015625f});
  /**
   * Static initializers run in source order, so this block runs after the three meshes above
   * exist. Coins and crok coins get the same scale; the striker is wider and thinner.
   */
  static
  {
    coinCylinderMeshLow.ScaleMesh(5.4f, 3, 5.4f);
    crokCoinCylinderMeshLow.ScaleMesh(5.4f, 3, 5.4f);
    strikerCylinderMeshLow.ScaleMesh(6.4f, 2.54f, 6.4f);
  }
  static Mesh coinCylinderMeshMed = Cylinder.CreateCylinderMesh(10, new float[]{0,0,.5f,.5f}, new float[]{.46875f,.46875f,.015625f, .015625f});
  static Mesh crokCoinCylinderMeshMed = Cylinder.CreateCylinderMesh(10, new float[]{.5f,0,.5f,.5f}, new float[]{.96875f,.46875f,.015625f, .015625f});
  static Mesh strikerCylinderMeshMed = Cylinder.CreateCylinderMesh(14, new float[]{0,.5f,.5f,.5f}, new float[]{.46875f,.96875f,.015625f, .015625f});
  static
  {
    coinCylinderMeshMed.ScaleMesh(5.4f, 3, 5.4f);
    crokCoinCylinderMeshMed.ScaleMesh(5.4f, 3, 5.4f);
    strikerCylinderMeshMed.ScaleMesh(6.4f, 2.54f, 6.4f);
  }
  static Mesh coinCylinderMeshHigh = Cylinder.CreateCylinderMesh(16, new float[]{0,0,.5f,.5f}, new float[]{.46875f,.46875f,.015625f, .015625f});
  static Mesh crokCoinCylinderMeshHigh = Cylinder.CreateCylinderMesh(16, new float[]{.5f,0,.5f,.5f}, new float[]{.96875f,.46875f,.015625f, .015625f});
  static Mesh strikerCylinderMeshHigh = Cylinder.CreateCylinderMesh(20, new float[]{0,.5f,.5f,.5f}, new float[]{.46875f,.96875f,.015625f, .015625f});
  static
  {
    coinCylinderMeshHigh.ScaleMesh(5.4f, 3, 5.4f);
    crokCoinCylinderMeshHigh.ScaleMesh(5.4f, 3, 5.4f);
    strikerCylinderMeshHigh.ScaleMesh(6.4f, 2.54f, 6.4f);
  }
  static Mesh coinCylinderMeshVeryHigh = Cylinder.CreateCylinderMesh(20, new float[]{0,0,.5f,.5f}, new float[]{.46875f,.46875f,.015625f, .015625f});
  static Mesh crokCoinCylinderMeshVeryHigh = Cylinder.CreateCylinderMesh(20, new float[]{.5f,0,.5f,.5f}, new float[]{.96875f,.46875f,.015625f, .015625f});
  static Mesh strikerCylinderMeshVeryHigh = Cylinder.CreateCylinderMesh(28, new float[]{0,.5f,.5f,.5f}, new float[]{.46875f,.96875f,.015625f, .015625f});
  static
  {
    coinCylinderMeshVeryHigh.ScaleMesh(5.4f, 3, 5.4f);
    crokCoinCylinderMeshVeryHigh.ScaleMesh(5.4f, 3, 5.4f);
    strikerCylinderMeshVeryHigh.ScaleMesh(6.4f, 2.54f, 6.4f);
  }

  protected Coin()
  { Matrix.setIdentityM(curRotMatrix, 0);
    curBaseY = boardBaseY;
  }


  /**
   * pos and vel are copied through Vector2f.CopyOf, and the rotation matrix is copied element by
   * element into this piece's own array. fric, pMatProp and meshColor are assigned by reference,
   * so those objects end up shared with src. angVel, the offsets and every base height except
   * curBaseY are left unchanged.
   */
  public void CopyOf(Coin src)
  { pos.CopyOf(src.pos);
    vel.CopyOf(src.vel);
    isMoving = src.isMoving;
    tframeRemain = src.tframeRemain;
    fric = src.fric;
    curBaseY = src.curBaseY;
    int i;
    for (i=0; i<16; i++)
      curRotMatrix[i] = src.curRotMatrix[i];
    eActive = src.eActive;
    type = src.type;
    pMatProp = src.pMatProp;
    meshColor = src.meshColor;
    textureIdx = src.textureIdx;
  }

  public abstract Mesh getMesh();
  public abstract VBOInfo getVBOInfo();

  /**
   * This method binds no vertex or element buffers, so the caller must set those up, including the
   * element buffer on the VBO path.
   */
  public void Render(GL10 gl, boolean useSceneShader, boolean enableRotation)
  { boolean bRender = true;

    // Sets the starting value for the statuses the switch leaves alone (ActiveInWell, Inactive,
    // PositionConflict, AwaitingSpotting). Those pieces are drawn unless
    // Settings.hideOffBoardGamePieces is on.
    if (Settings.hideOffBoardGamePieces)
      bRender = false;
    switch (eActive)
    {
      case ActiveInWell:
        // The piece sinks faster each call because the step is twice the current drop plus one.
        // From a curBaseY of 4 the values are 3, then 0, then -1.5 after clamping to wellBaseY.
        if (curBaseY > wellBaseY)
        { curBaseY -= ((boardBaseY-curBaseY)*2+1);
          if (curBaseY < wellBaseY)
            curBaseY = wellBaseY;
        }
        break;

      case Active:
      case PlaceOnBoardValidated:
        bRender = true;
        break;

      case Hidden:
        bRender = false;
        break;

      case PlaceOnBoard:
        bRender = true;
        curBaseY = boardBaseY;
        // Once more than 200 ms have passed since lastTick, that call skips drawing and restarts
        // the interval; every other call draws the piece.
        long tick = SystemClock.elapsedRealtime();
        if (tick - lastTick > 200)
        { lastTick = tick;
          if (bRender)
            bRender = false;
          else
            bRender = true;
        }
        break;

      case RePosition:
        bRender = true;
        curBaseY = boardBaseY;
        break;

      case InPocket:
        bRender = true;
        // Uses the same accelerating sink, but toward pocketBaseY: from 4 the values are 3, then
        // 0, then -8, because the next step would reach -9 and is clamped.
        if (curBaseY > pocketBaseY)
        { curBaseY -= ((boardBaseY-curBaseY)*2+1);
          if (curBaseY < pocketBaseY)
            curBaseY = pocketBaseY;
        }
        break;

      default:
        break;
    }
    if (bRender)
    { if (Settings.usingGLES2)
      { Shaders.pushModelView();

        // Board X and Y map to world X and Z. The push and pop around this keep the piece's
        // transform out of later draws.
        MatrixF.translateM(Shaders.mvMatrix.f, pos.x, curBaseY+verticalOffset, pos.y);

        if (enableRotation)
          MatrixF.multiplyMM(Shaders.mvMatrix.f, Shaders.mvMatrix.f, curRotMatrix);

        if (useSceneShader)
          Shaders.SetSceneMatrixUniforms();
        else
          Shaders.SetGamePieceMatrixUniforms();

        Mesh pMesh = getMesh();

        VBOInfo vbo = getVBOInfo();
        // Each face is one triangle, hence numFaces*3 indices. With a VBO, vbo.offF() is an offset
        // into the bound element buffer; otherwise indices come from the mesh's client-side
        // buffer.
        if (Settings.useVBOs && vbo != null)
        { GLES20.glDrawElements(GLES20.GL_TRIANGLES, pMesh.numFaces*3,  GLES20.GL_UNSIGNED_SHORT, vbo.offF());
        }
        else
          GLES20.glDrawElements(GLES20.GL_TRIANGLES, pMesh.numFaces*3,  GLES20.GL_UNSIGNED_SHORT, pMesh.facesBuf);

        Shaders.popModelView();
      }
      else
      { gl.glPushMatrix();

        // Does the same as the branch above on the GL matrix stack. The VBO draw casts to GL11
        // because only GL11 has the glDrawElements overload that takes an offset.
        gl.glTranslatef(pos.x, curBaseY+verticalOffset, pos.y);

        if (enableRotation)
          gl.glMultMatrixf(curRotMatrix, 0);

        Mesh pMesh = getMesh();

        VBOInfo vbo = getVBOInfo();
        if (Settings.useVBOs && vbo != null)
        { GL11 gl11 = (GL11)gl;
          gl11.glDrawElements(GL10.GL_TRIANGLES, pMesh.numFaces*3,  GL10.GL_UNSIGNED_SHORT, vbo.offF());
        }
        else
          gl.glDrawElements(GL10.GL_TRIANGLES, pMesh.numFaces*3,  GL10.GL_UNSIGNED_SHORT, pMesh.facesBuf);

        gl.glPopMatrix();
      }
    }
  }

  /**
   * Draws the mesh with no transform or status checks, using whatever matrices and vertex pointers
   * are current. On the VBO path it binds element buffer VBOs[0] itself, then unbinds both buffer
   * targets so later client-side draws are not read as buffer offsets.
   */
  public void Render(GL10 gl)
  { int numIndices;
    VBOInfo vbo;
    Mesh pMesh = getMesh();

    numIndices = pMesh.numFaces*3;

    vbo = getVBOInfo();

    if (Settings.usingGLES2)
    { if (Settings.useVBOs && vbo != null)
      { GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vbo.VBOs[0]);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, numIndices, GLES20.GL_UNSIGNED_SHORT, vbo.offF());
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
      }
      else
       GLES20.glDrawElements(GLES20.GL_TRIANGLES, numIndices, GLES20.GL_UNSIGNED_SHORT, pMesh.facesBuf);
    }
    else
    { if (Settings.useVBOs && vbo != null)
      { GL11 gl11 = (GL11)gl;
        gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, vbo.VBOs[0]);
        gl11.glDrawElements(GL10.GL_TRIANGLES, numIndices, GL10.GL_UNSIGNED_SHORT, vbo.offF());
        gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
      }
      else
       gl.glDrawElements(GL10.GL_TRIANGLES, numIndices, GL10.GL_UNSIGNED_SHORT, pMesh.facesBuf);
    }
  }


  public abstract float GetRadius();
  public abstract float GetFriction();
  public abstract float GetDee2();
  /**
   * Resets textureIdx to -1, not the field's initial 0. Position, velocity and heights are kept.
   */
  public void Reset()
  { type = Type.未知;
    eActive = Status.Inactive;
    textureIdx = -1;
    pMatProp = null;
  }

  public void SetActive(Status eActive)
  { this.eActive = eActive;
  }

  public void SetPos(float x, float y)
  { pos.x = x;
    pos.y = y;
  }

  public void SetVel(float x, float y)
  { vel.x = x;
    vel.y = y;
  }

  public void ClearVel()
  { vel.x = vel.y = 0;
    isMoving = false;
  }

  /**
   * The friction direction comes from vel, so call this after setting the velocity.
   */
  public void CalcFric()
  { fric = vel.UnitVector().mul(GetFriction());
  }
}
