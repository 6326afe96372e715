/*
 * Holds the GLSL source for two shader programs, a flat tinted-texture scene shader and a lit,
 * cube-map-reflecting game-piece shader, together with the shared static matrices that feed them.
 * Callers set up mvMatrix and pMatrix, saving and restoring them with the push/pop pairs or
 * building a camera with gluLookAt, and then call the Set...Uniforms methods. Those methods derive
 * mvpMatrix and the normal matrix and upload them. loadShaders deletes any earlier programs and
 * then builds the scene program and, only on success, the game-piece program, storing handles and
 * attribute/uniform locations in sceneShader and gamePieceShader. GL uniform uploads go to
 * whichever program is current, so the matching program must be in use when they run.
 */
package com.classic.Pool;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

public class Shaders {


    // **** Scene shaders
    static final String scene_vsh =
            "//precision mediump float;  //default is highp\n" +
                    "\n" +
                    "attribute vec3 aVertexPosition;\n" +
                    "//attribute vec3 aVertexNormal;\n" +       // not used
                    "attribute vec2 aTextureCoord;\n" +
                    "\n" +
                    "uniform mat4 uMVPMatrix;\n" +
                    "uniform vec4 uTexTransform;\n" +
                    "\n" +
                    "varying vec2 vTextureCoord;     //output in the form of a varying variable\n" +
                    "\n" +
                    "void main(void) {\n" +
                            "    gl_Position = uMVPMatrix * vec4(aVertexPosition, 1.0);\n" +
                            "    vTextureCoord = (aTextureCoord * uTexTransform.xy) + uTexTransform.zw;\n" +
                            "    //vTextureCoord = aTextureCoord;\n" +
                            "}\n";

    /**
     * The vertex shader above maps texture coordinates as coord * uTexTransform.xy +
     * uTexTransform.zw, so xy scales and zw offsets; for example (0.5, 1, 0.5, 0) maps s from 0..1
     * onto 0.5..1. This fragment shader outputs texture * uColor + uColor2 component-wise, so
     * uColor tints and fades (alpha included) and uColor2 adds a constant. With uColor = (1,1,1,1)
     * and uColor2 = (0,0,0,0) the texture is drawn unchanged.
     */
    static final String scene_fsh =
            "precision mediump float;\n" +
                    "\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "\n" +
                    "uniform sampler2D uSampler;\n" +
                    "//uniform float uAlpha;\n" +
                    "uniform vec4 uColor;\n" +
                    "uniform vec4 uColor2;\n" +
                    "\n" +
                    "void main(void) {\n" +
                            "    vec4 textureColor = texture2D(uSampler, vec2(vTextureCoord.s, vTextureCoord.t));\n" +
                            "    gl_FragColor = uColor * textureColor + uColor2;\n" +
                            "\n" +
                            "    //gl_FragColor = uColor * vec4(textureColor.rgb, textureColor.a * uAlpha) + uColor2;\n" +
                            "\n" +
                            "    //vec4 tmpColor = uColor * vec4(textureColor.rgb, textureColor.a * uAlpha);\n" +
                            "    //float gray = dot(tmpColor.rgb, vec3(0.299, 0.587, 0.114));\n" +
                            "    //// convert grayscale to sepia\n" +
                            "    //gl_FragColor = vec4(gray * vec3(1.2, 1.0, 0.8), 1.0);\n" +
                            "}\n";


    // **** Gamepiece shaders
    static final String gamepiece_vsh =
            "//precision mediump float; //default is highp\n" +
                    "\n" +
                    "attribute vec3 aVertexPosition;\n" +
                    "attribute vec3 aVertexNormal;\n" +
                    "attribute vec2 aTextureCoord;\n" +
                    "\n" +
                    "uniform mat4 uMVMatrix;\n" +
                    "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat3 uNMatrix;\n" +
                    "uniform mat4 uInvCameraMatrix;\n" +
                    "\n" +
                    "uniform vec3 uAmbientColor;\n" +
                    "uniform vec3 uLightingDirection;\n" +
                    "uniform vec4 uTexTransform;\n" +
                    "\n" +
                    "varying vec2 vTextureCoord;     //2D texture coordinates output\n" +
                    "varying vec3 vLightWeighting;\n" +
                    "varying vec3 vReflectionTexCoord;   //cube map texture coordinates output\n" +
                    "\n" +
                    "void main(void) {\n" +
                            "    gl_Position = uMVPMatrix * vec4(aVertexPosition, 1.0);\n" +
                            "    vTextureCoord = (aTextureCoord * uTexTransform.xy) + uTexTransform.zw;\n" +
                            "\n" +
                            "    // Calculate cubemap texture coordinates (reflection coordinates)\n" +
                            "    vec3 transformedNormal = uNMatrix * aVertexNormal;\n" +
                            "    //vec3 transformedNormal = (uMVMatrix * vec4(aVertexNormal, 0.0)).xyz;\n" +
                            "    float directionalLightWeighting = max(dot(transformedNormal, uLightingDirection), 0.0);\n" +
                            "    vLightWeighting = uAmbientColor + directionalLightWeighting;\n" +
                            "    //vLightWeighting = (uAmbientColor + directionalLightWeighting)*0.9;\n" +
                            "\n" +
                            "    vec4 vVert4 = uMVMatrix * vec4(aVertexPosition, 1.0);\n" +
                            "    vec3 vEyeVertex = normalize(vVert4.xyz / vVert4.w);\n" +
                            "    vec4 vCoords = vec4(reflect(vEyeVertex, transformedNormal), 1.0);\n" +
                            "\n" +
                            "    // Rotate by flipped camera\n" +
                            "    vCoords = uInvCameraMatrix * vCoords;\n" +
                            "    vReflectionTexCoord.xyz = normalize(vCoords.xyz);\n" +
                            "}\n";

    /**
     * The vertex shader above lights each vertex with ambient + max(dot(uNMatrix * normal,
     * uLightingDirection), 0). Because the normal is in eye space, uLightingDirection must be too,
     * as computeEyeSpaceLightDir produces. Its reflection vector reflects the eye-to-vertex
     * direction about that normal and is rotated by uInvCameraMatrix before the cube-map lookup.
     * This fragment shader adds the cube-map color to the lit texture color and keeps the
     * texture's alpha as the output alpha.
     */
    static final String gamepiece_fsh =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "varying vec3 vLightWeighting;\n" +
                    "varying vec3 vReflectionTexCoord;   //cube map texture coordinates\n" +
                    "uniform sampler2D uSampler;\n" +
                    "uniform samplerCube uSamplerCubeMap;\n" +
                    "//uniform float uAlpha;\n" +
                    "void main(void) {\n" +
                            "    vec4 textureColor = texture2D(uSampler, vec2(vTextureCoord.s, vTextureCoord.t));\n" +
                            "    vec4 texCubeMapColor = textureCube(uSamplerCubeMap, vReflectionTexCoord);\n" +
                            "    gl_FragColor = vec4(texCubeMapColor.rgb + (textureColor.rgb * vLightWeighting), textureColor.a);\n" +
                            "    //gl_FragColor = vec4(texCubeMapColor.rgb + (textureColor.rgb * vLightWeighting), textureColor.a * uAlpha);\n" +
                            "\n" +
                            "\n" +
                            "\n" +
                            "    //vec3 aaa = vec3(0,1,0);\n" +
                            "    //gl_FragColor = vec4(texCubeMapColor.rgb, textureColor.a * uAlpha);\n" +
                            "    //gl_FragColor = vec4(textureColor.rgb * vLightWeighting, textureColor.a * uAlpha);\n" +
                            "}\n";


    /**
     * Filled by the load methods with the program handle and the locations used by every later
     * upload; a program value of 0 means not loaded.
     */
    public static SceneShader sceneShader = new SceneShader();
    public static GamePieceShader gamePieceShader = new GamePieceShader();

    /**
     * Stacks that let a caller save a matrix before a nested transform and restore it afterwards,
     * used through the push/pop methods below.
     */
    public static MatrixFStack mvMatrixStack = new MatrixFStack();
    public static MatrixFStack pMatrixStack = new MatrixFStack();
    /**
     * Current model-view and projection matrices, shared by every Set...Uniforms call; mvpMatrix
     * is scratch space overwritten on each upload.
     */
    public static MatrixF mvMatrix = new MatrixF();
    public static MatrixF pMatrix = new MatrixF();
    public static MatrixF mvpMatrix = new MatrixF();
    /**
     * Must be filled by the caller before SetGamePieceInvCameraUniforms, which uploads it
     * unchanged.
     */
    public static MatrixF invCameraMatrix = new MatrixF();
    /**
     * Scratch result for SetGamePieceMatrixUniforms, recomputed from mvMatrix on each call.
     */
    public static Matrix3F normalMatrix = new Matrix3F();
    /**
     * Output of computeEyeSpaceLightDir, overwritten on each call; this class does not upload it,
     * so the caller passes it to uLightingDirection.
     */
    public static float[] adjustedLightDir = new float[3];


    // ********************
    static public void pushModelView() {
        // Pair each call with popModelView, which passes mvMatrix as the target to restore.
        mvMatrixStack.push(mvMatrix);
    }

    static public void popModelView() {
        mvMatrixStack.pop(mvMatrix);
    }

    static public void pushProjection() {
        // Pair each call with popProjection; the two stacks are independent.
        pMatrixStack.push(pMatrix);
    }

    static public void popProjection() {
        pMatrixStack.pop(pMatrix);
    }

    /**
     * Transforms lightDir by the current mvMatrix into adjustedLightDir and scales it to unit
     * length. For example, a transformed vector of (3, 0, 4) has length 5 and becomes (0.6, 0,
     * 0.8). Call this after mvMatrix holds the camera transform, because the result depends on it.
     */
    static public void computeEyeSpaceLightDir(float[] lightDir) {
        float Length;

        MatrixF.multiplyVec3(adjustedLightDir, mvMatrix.f, lightDir);

        // Normalise the light vector
        Length = Utils.sqrtf(adjustedLightDir[0] * adjustedLightDir[0] +
                adjustedLightDir[1] * adjustedLightDir[1] +
                adjustedLightDir[2] * adjustedLightDir[2]);

        // A zero-length vector is left as (0,0,0) instead of being divided, which would fill it
        // with NaN.
        if (Length != 0.0f) {
            Length = 1.0f / Length;

            adjustedLightDir[0] *= Length;
            adjustedLightDir[1] *= Length;
            adjustedLightDir[2] *= Length;
        }
    }

    /**
     * android.opengl.Matrix.multiplyMM(result, lhs, rhs) computes lhs * rhs, so each vertex is
     * transformed by mvMatrix first and then by pMatrix. Call this per draw, after both matrices
     * are final and while the scene program is current.
     */
    static public void SetSceneMatrixUniforms() {
        // **** Calculate the transform
        // MultiplyMatrices (mvpMatrix = pMatrix * mvMatrix)
        Matrix.multiplyMM(mvpMatrix.f, 0, pMatrix.f, 0, mvMatrix.f, 0);  //first the object (modelView) then the view (perspective)
        GLES20.glUniformMatrix4fv(sceneShader.mvpMatrixUniform, 1, false, mvpMatrix.f, 0);
    }

    /**
     * Like SetSceneMatrixUniforms, but it also uploads mvMatrix and the normal matrix, because the
     * game-piece vertex shader uses them for the eye-space position and the normals. The
     * game-piece program must be current.
     */
    static public void SetGamePieceMatrixUniforms() {

        // **** Calculate the transform
        // MultiplyMatrices (mvpMatrix = pMatrix * mvMatrix)
        Matrix.multiplyMM(mvpMatrix.f, 0, pMatrix.f, 0, mvMatrix.f, 0);  //first the object (modelView) then the view (perspective)
        GLES20.glUniformMatrix4fv(gamePieceShader.mvpMatrixUniform, 1, false, mvpMatrix.f, 0);
        GLES20.glUniformMatrix4fv(gamePieceShader.mvMatrixUniform, 1, false, mvMatrix.f, 0);

        // Convert the modelView matrix to the normal matrix
        MatrixF.toInverseMat3(mvMatrix, normalMatrix);

        // Transposing the inverse gives the matrix that keeps normals perpendicular to surfaces
        // under non-uniform scale; for a pure rotation the inverse and transpose cancel, leaving
        // the rotation's 3x3 part.
        Matrix3F.transposeM(normalMatrix.f);
        GLES20.glUniformMatrix3fv(gamePieceShader.nMatrixUniform, 1, false, normalMatrix.f, 0);
    }

    /**
     * Uploaded on its own, apart from SetGamePieceMatrixUniforms, so the camera-dependent matrix
     * can be set without recomputing the per-object ones.
     */
    static public void SetGamePieceInvCameraUniforms() {
        GLES20.glUniformMatrix4fv(gamePieceShader.invCameraMatrixUniform, 1, false, invCameraMatrix.f, 0);
    }


    /**
     * Each stage runs only if the one before succeeded: compile vertex, compile fragment, create
     * program, attach, link, then look up locations. Any failure is logged and returns false.
     */
    static public boolean loadSceneShaders() {
        Log.v("Shaders", "GLView - loading Scene Shaders");

        // 0 is GL's "no object" handle, returned by compileShader on failure and by glCreateShader
        // when creation fails.
        final int INVALID_SHADER = 0;

        int vs_res, fs_res;
        boolean result;
        vs_res = fs_res = INVALID_SHADER;
        result = false;

        vs_res = compileShader(GLES20.GL_VERTEX_SHADER, scene_vsh, false);
        if (vs_res == INVALID_SHADER) {
            Log.v("Shaders", "GLView - Failed to compile scene vertex shader");
        } else {
            fs_res = compileShader(GLES20.GL_FRAGMENT_SHADER, scene_fsh, false);
            if (fs_res == INVALID_SHADER) {
                Log.v("Shaders", "GLView - Failed to compile scene fragment shader");
            } else {
                // Create the scene_program
                sceneShader.program = GLES20.glCreateProgram();
                if (sceneShader.program == 0) {
                    Log.v("Shaders", "GLView - Failed to create scene program");
                } else {
                    // attach the shaders to the program
                    GLES20.glAttachShader(sceneShader.program, vs_res);
                    GLES20.glAttachShader(sceneShader.program, fs_res);
                    if (!linkProgram(sceneShader.program)) {
                        Log.v("Shaders", "GLView - Failed to link scene program");
                    } else {
                        // Load the scene_program into the GPU
                        GLES20.glUseProgram(sceneShader.program);

                        // Get locations of attributes and uniforms
                        sceneShader.vertexPositionAttribute = GLES20.glGetAttribLocation(sceneShader.program, "aVertexPosition");
                        sceneShader.textureCoordAttribute = GLES20.glGetAttribLocation(sceneShader.program, "aTextureCoord");
                        // glGetUniformLocation returns -1 for names that are absent or dropped by
                        // the linker as unused, and GL silently ignores uploads to location -1.
                        sceneShader.mvpMatrixUniform = GLES20.glGetUniformLocation(sceneShader.program, "uMVPMatrix");
                        sceneShader.texTransformUniform = GLES20.glGetUniformLocation(sceneShader.program, "uTexTransform");
                        sceneShader.samplerUniform = GLES20.glGetUniformLocation(sceneShader.program, "uSampler");
                        sceneShader.colorUniform = GLES20.glGetUniformLocation(sceneShader.program, "uColor");
                        sceneShader.color2Uniform = GLES20.glGetUniformLocation(sceneShader.program, "uColor2");

                        result = true;
                    }
                }
            }
        }
        // Once a shader is attached, deleting it only marks it, and GL frees it when the program
        // is deleted. On failure paths this releases shaders that were never attached. Zero
        // handles are skipped.
        if (vs_res > 0) {
            GLES20.glDeleteShader(vs_res);
        }
        if (fs_res > 0) {
            GLES20.glDeleteShader(fs_res);
        }
        return result;
    }


    /**
     * Same staged build as loadSceneShaders, but for the game-piece sources, which need the extra
     * normal attribute, matrix, lighting and cube-map locations.
     */
    static public boolean loadGamePieceShaders() {
        Log.v("Shaders", "GLView - loading Gamepiece Shaders");

        final int INVALID_SHADER = 0;

        int vs_res, fs_res;
        boolean result;
        vs_res = fs_res = INVALID_SHADER;
        result = false;

        vs_res = compileShader(GLES20.GL_VERTEX_SHADER, gamepiece_vsh, false);
        if (vs_res == INVALID_SHADER) {
            Log.v("Shaders", "GLView - Failed to compile gamepiece vertex shader");
        } else {
            fs_res = compileShader(GLES20.GL_FRAGMENT_SHADER, gamepiece_fsh, false);
            if (fs_res == INVALID_SHADER) {
                Log.v("Shaders", "GLView - Failed to compile gamepiece fragment shader");
            } else {
                // Create the gamepiece_program
                gamePieceShader.program = GLES20.glCreateProgram();
                if (gamePieceShader.program == 0) {
                    Log.v("Shaders", "GLView - Failed to create gamepiece program");
                } else {
                    // attach the shaders to the program
                    GLES20.glAttachShader(gamePieceShader.program, vs_res);
                    GLES20.glAttachShader(gamePieceShader.program, fs_res);
                    if (!linkProgram(gamePieceShader.program)) {
                        Log.v("Shaders", "GLView - Failed to create gamepiece program");
                    } else {
                        // Load the gamepiece_program into the GPU
                        GLES20.glUseProgram(gamePieceShader.program);

                        // Get locations of attributes and uniforms
                        gamePieceShader.vertexPositionAttribute = GLES20.glGetAttribLocation(gamePieceShader.program, "aVertexPosition");
                        // Only the game-piece shader reads normals; the scene vertex shader has no
                        // active normal attribute.
                        gamePieceShader.vertexNormalAttribute = GLES20.glGetAttribLocation(gamePieceShader.program, "aVertexNormal");
                        gamePieceShader.textureCoordAttribute = GLES20.glGetAttribLocation(gamePieceShader.program, "aTextureCoord");

                        gamePieceShader.mvpMatrixUniform = GLES20.glGetUniformLocation(gamePieceShader.program, "uMVPMatrix");
                        gamePieceShader.mvMatrixUniform = GLES20.glGetUniformLocation(gamePieceShader.program, "uMVMatrix");
                        gamePieceShader.nMatrixUniform = GLES20.glGetUniformLocation(gamePieceShader.program, "uNMatrix");
                        gamePieceShader.invCameraMatrixUniform = GLES20.glGetUniformLocation(gamePieceShader.program, "uInvCameraMatrix");

                        gamePieceShader.ambientColorUniform = GLES20.glGetUniformLocation(gamePieceShader.program, "uAmbientColor");
                        gamePieceShader.lightingDirectionUniform = GLES20.glGetUniformLocation(gamePieceShader.program, "uLightingDirection");
                        gamePieceShader.texTransformUniform = GLES20.glGetUniformLocation(gamePieceShader.program, "uTexTransform");

                        gamePieceShader.samplerUniform = GLES20.glGetUniformLocation(gamePieceShader.program, "uSampler");
                        // Two samplers are read in the same draw, so they must refer to different
                        // texture units.
                        gamePieceShader.samplerCubeMapUniform = GLES20.glGetUniformLocation(gamePieceShader.program, "uSamplerCubeMap");

                        result = true;
                    }
                }
            }
        }
        if (vs_res > 0) {
            GLES20.glDeleteShader(vs_res);
        }
        if (fs_res > 0) {
            GLES20.glDeleteShader(fs_res);
        }
        return result;
    }


    /**
     * Removes any previous programs first, so a reload starts from empty handles. The game-piece
     * program is attempted only if the scene program succeeded, and true means both linked. If the
     * game-piece program fails, the scene program stays loaded.
     */
    static public boolean loadShaders() {
        boolean result;
        cleanUp();  // safety
        result = loadSceneShaders();
        if (result) {
            result = loadGamePieceShaders();
        }
        return result;
    }

    /**
     * Resetting each handle to 0 makes repeated calls harmless and marks the shader as not loaded.
     */
    static public void cleanUp() {
        // Clean up if any of our program objects are still around
        if (sceneShader.program > 0) {
            GLES20.glDeleteProgram(sceneShader.program);
            sceneShader.program = 0;
        }

        if (gamePieceShader.program > 0) {
            GLES20.glDeleteProgram(gamePieceShader.program);
            gamePieceShader.program = 0;
        }
    }


    /**
     * When fromFile is false, name holds the GLSL source text itself. When fromFile is true, the
     * result is always 0. A non-zero handle is returned only when the compile status reports
     * success; failed shaders are deleted before returning.
     */
    static int compileShader(int type, String name, boolean fromFile) {
        int shader;

        if (fromFile) {
            Log.v("Shaders", "File load for shader source is not implemented yet.");
            shader = 0;
        } else {
            String source = name;
            if (source == null) {
                Log.v("Shaders", "shader source cannot be null");
                shader = 0;
            } else {
                shader = GLES20.glCreateShader(type);
                // Reads and logs one pending GL error, which may come from glCreateShader or from
                // any earlier call.
                checkGLError();
                if (shader == 0) {
                    shader = 0;
                } else {
                    GLES20.glShaderSource(shader, source);
                    GLES20.glCompileShader(shader);

                    int[] status = new int[1];

                    // The log length counts the terminating null, so any value above 0 means there
                    // is text, which can include warnings from a successful compile.
                    GLES20.glGetShaderiv(shader, GLES20.GL_INFO_LOG_LENGTH, status, 0);
                    if (status[0] > 0) {
                        Log.v("Shaders", "Shader compile log:\n" + GLES20.glGetShaderInfoLog(shader));
                    }
                    // The same one-element array is reused; GL_COMPILE_STATUS is 0 for failure and
                    // non-zero for success.
                    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
                    if (status[0] == 0) {
                        GLES20.glDeleteShader(shader);
                        shader = 0;
                    }
                }
            }
        }
        return shader;
    }

    /**
     * Returns true only when GL_LINK_STATUS is non-zero; the link log, if any, is printed whether
     * or not the link succeeded.
     */
    static boolean linkProgram(int prog) {
        boolean result = false;
        GLES20.glLinkProgram(prog);
        int[] status = new int[1];
        GLES20.glGetProgramiv(prog, GLES20.GL_INFO_LOG_LENGTH, status, 0);
        if (status[0] > 0) {
            Log.v("Shaders", "Program link log:\n" + GLES20.glGetProgramInfoLog(prog));
        }

        GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != 0) {
            result = true;
        }
        return result;
    }

    /**
     * Validation checks the program against the current GL state, such as texture bindings, so the
     * result depends on when it is called.
     */
    static public boolean validateProgram(int prog) {
        boolean result = false;
        int[] status = new int[1];

        GLES20.glValidateProgram(prog);
        GLES20.glGetProgramiv(prog, GLES20.GL_INFO_LOG_LENGTH, status, 0);
        if (status[0] > 0) {
            Log.v("Shaders", "Program validate log:\n" + GLES20.glGetProgramInfoLog(prog));
        }
        GLES20.glGetProgramiv(prog, GLES20.GL_VALIDATE_STATUS, status, 0);
        if (status[0] != 0) {
            result = true;
        }
        return result;
    }


    /**
     * glGetError returns and clears one error flag per call, so a single call may not report every
     * queued error.
     */
    static public void checkGLError() {
        int err = GLES20.glGetError();
        switch (err) {
            case GLES20.GL_NO_ERROR:
                break;

            case GLES20.GL_INVALID_ENUM:
                Log.v("Shaders", "GL_INVALID_ENUM");
                break;

            case GLES20.GL_INVALID_VALUE:
                Log.v("Shaders", "GL_INVALID_VALUE");
                break;

            case GLES20.GL_INVALID_OPERATION:
                Log.v("Shaders", "GL_INVALID_OPERATION");
                break;

            case GLES20.GL_OUT_OF_MEMORY:
                Log.v("Shaders", "GL_OUT_OF_MEMORY");
                break;

            default:
                Log.v("Shaders", "GL_ERROR: " + err);
                break;
        }
    }


    /**
     * Multiplies a camera transform onto mvMatrix, then translates by the negated eye position so
     * the eye sits at the origin looking down -z. For example, eye (0,0,5), target (0,0,0) and up
     * (0,1,0) give f = (0,0,-1), s = (1,0,0) and u1 = (0,1,0), so m is the identity and the result
     * is a translation by (0,0,-5).
     */
    static public void gluLookAt(float px, float py, float pz,
                           float lx, float ly, float lz,
                           float ux, float uy, float uz) {
        // Reciprocals let each vector be normalised with three multiplies instead of three
        // divides.
        float rls, rlf; // reciprocals of the vector lengths
        float sx, sy, sz, fx, fy, fz, ux1, uy1, uz1;

        //
        // Calculate unit vector f
        //
        fx = lx - px;
        fy = ly - py;
        fz = lz - pz;

        // Eye and target must differ; otherwise the length is 0 and the reciprocal is infinite,
        // which makes f NaN.
        rlf = 1.0f / Vector3f.Length(fx, fy, fz);

        fx *= rlf;
        fy *= rlf;
        fz *= rlf;

        //
        // Calculate unit vector s
        //
        sx = fy * uz - fz * uy;
        // s is f cross up; an up vector parallel to the view direction gives zero length here,
        // with the same NaN result.
        sy = fz * ux - fx * uz;
        sz = fx * uy - fy * ux;

        rls = 1.0f / Vector3f.Length(sx, sy, sz);

        sx *= rls;
        sy *= rls;
        sz *= rls;

        //
        // Calculate unit vector u1
        //
        ux1 = sy * fz - sz * fy;
        // u1 is the cross product of two perpendicular unit vectors, so it is already unit length
        // and needs no normalising.
        uy1 = sz * fx - sx * fz;
        uz1 = sx * fy - sy * fx;

        // The array is column-major, like the Android Matrix arrays used elsewhere in this class,
        // so its rows are s, u1 and -f: a rotation taking world axes into camera axes.
        float[] m = {
                sx, ux1, -fx, 0,
                sy, uy1, -fy, 0,
                sz, uz1, -fz, 0,
                0, 0, 0, 1,
        };

        //
        // Multiply mvMatrix by our matrix
        //
        MatrixF.multiplyMM(mvMatrix.f, mvMatrix.f, m);

        //
        // Translate with negative of eye-position
        //
        MatrixF.translateM(mvMatrix.f, -px, -py, -pz);
    }


}
