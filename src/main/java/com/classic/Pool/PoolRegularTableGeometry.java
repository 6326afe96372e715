/*
 * Builds a mesh from two hard-coded parts by filling the static mesh arrays inherited from
 * Geometry and then calling Geometry.CreateMesh. The first 60 vertices form one part and the next
 * 26 form the other. The texture coordinates of each part are squeezed into its own horizontal
 * band of a single texture. The second part's packed face indices are shifted so they point past
 * the first part's vertices. The vertices are then scaled by length and width. Because CreateMesh
 * takes no arguments and runs last, every shared array has to be assigned and adjusted before it
 * is called.
 */
package com.classic.Pool;

final class PoolRegularTableGeometry extends Geometry
{
    /**
     * Each call allocates fresh arrays, so the in-place remapping and index shifting below always
     * start from the raw data and never stack across calls. Both scale factors go only to the
     * vertex scaling helper; the result is whatever Geometry.CreateMesh returns.
     */
    static public Mesh CreateMesh(float lengthScale, float widthScale)
    {
        // Each int packs two 16-bit vertex indices
        meshFaces = new int[] {
            65536, 131074, 3, 262145, 327685, 65538, 393220, 458759, 262149, 524294, 589833, 393223,
            720906, 786444, 655373, 917515, 983055, 720908, 1048590, 1114129, 917519, 1179664, 1245203, 1048593,
            1376276, 1441814, 1310743, 1572885, 1638425, 1376278, 1769498, 1835036, 1703965, 1966107, 2031647,
            1769500, 2162720, 2228258, 2097187, 2359329, 2424869, 2162722, 2555942, 2621480, 2490409, 2752551,
            2818091, 2555944, 2949164, 3014702, 2883631, 3211312, 3276850, 3145779, 3473460, 3538998, 3407927,
            3735608, 3801146, 3670075, 65536, 196610, 131072, 262147, 327680, 262144, 131078, 458753, 524289,
            589831, 589825, 65542, 131082, 655371, 131075, 262156, 786445, 262149, 917513, 983046, 917510, 458768,
            524296, 1048593, 655378, 720907, 1179667, 1310733, 1376268, 1441806, 983061, 1114126, 1048599, 1572883,
            1441810, 1376281
        };

        // Vertex positions stored as float bit patterns
        meshVertices = new int[] {
            1092909790, -1045639987, -1026031616, 1087007528, -1045639987, -1026520634, 1087007528,
            1082130432, -1026520634, 1092909796, 1082130432, -1026031616, 1020366360, -1045639988, -1026741894,
            1020366360, 1082130432, -1026741894, -1060583410, -1045639987, -1026520634, -1060583410, 1082130432,
            -1026520634, -1054573853, -1045639987, -1026031616, -1054573857, 1082130432, -1026031616, -1054573858,
            -1045639987, 1121452032, -1060476087, -1045639987, 1120963014, -1060476087, 1082130432, 1120963014,
            -1054573852, 1082130432, 1121452032, -1127108972, -1045639988, 1120741754, -1127108972, 1082130432,
            1120741754, 1086900205, -1045639987, 1120963014, 1086900205, 1082130432, 1120963014, 1092909795,
            -1045639987, 1121452032, 1092909791, 1082130432, 1121452032, 1128896921, -1045639988, -1027484654,
            1128589876, -1045639987, -1026870564, 1128589876, 1082130432, -1026870564, 1128896921, 1082130432,
            -1027484654, 1128464384, -1045639987, -1026031722, 1128464384, 1082130432, -1026031730, 1128589880,
            -1045639988, 1120613129, 1128896924, -1045639987, 1119999037, 1128896924, 1082130432, 1119999037,
            1128589880, 1082130432, 1120613129, 1129316343, -1045639987, 1119748096, 1129316342, 1082130432,
            1119748096, -1018586726, -1045639988, 1119998994, -1018893771, -1045639987, 1120613084, -1018893771,
            1082130432, 1120613084, -1018586726, 1082130432, 1119998994, -1019019264, -1045639987, 1121451926,
            -1019019264, 1082130432, 1121451918, -1018893768, -1045639988, -1026870517, -1018586724, -1045639987,
            -1027484609, -1018586724, 1082130432, -1027484609, -1018893768, 1082130432, -1026870517, -1018167304,
            -1045639987, -1027735552, -1018167306, 1082130432, -1027735552, 1129316350, -1045639987, -1027735552,
            1128896921, -1045639988, -1027484654, 1128896921, 1082130432, -1027484654, 1129316350, 1082130432,
            -1027735552, 1128464384, -1045639987, 1121451988, 1128589880, -1045639988, 1120613129, 1128589880,
            1082130432, 1120613129, 1128464384, 1082130432, 1121451988, -1018167297, -1045639987, 1119748096,
            -1018586726, -1045639988, 1119998994, -1018586726, 1082130432, 1119998994, -1018167297, 1082130432,
            1119748096, -1019019264, -1045639987, -1026031658, -1018893768, -1045639988, -1026870517, -1018893768,
            1082130432, -1026870517, -1019019264, 1082130432, -1026031658, -1018167307, 1082130432, -1027735552,
            -1018167307, 1082130432, 1119748096, 1129316363, 1082130432, -1027735552, 1020374756, 1082130432,
            -1026741936, -1060583444, 1082130432, -1026520676, -1018586725, 1082130432, -1027484608, 1129316363,
            1082130432, 1119748096, -1060476087, 1082130432, 1120963014, -1018586726, 1082130432, 1119999084,
            -1127108972, 1082130432, 1120741754, 1087007562, 1082130432, -1026520676, 1128896922, 1082130432,
            -1027484608, -1018893770, 1082130432, -1026870520, -1054573855, 1082130432, -1026031658, 1086900205,
            1082130432, 1120963014, 1128896923, 1082130432, 1119999076, -1054573855, 1082130432, 1121452032,
            -1018893770, 1082130432, 1120613172, 1092909793, 1082130432, -1026031658, 1128589878, 1082130432,
            -1026870520, -1019019264, 1082130432, -1026031658, 1128589878, 1082130432, 1120613166, 1092909793,
            1082130432, 1121452032, -1019019264, 1082130432, 1121452034, 1128464384, 1082130432, -1026031658,
            1128464384, 1082130432, 1121452028
        };
        // No normals are supplied; assigning null replaces any normal array left in the shared
        // field by an earlier mesh.
        meshNormals = null;

        // Texture coordinates stored as float bit patterns, zero where unset
        int[] texCoords = new int[172];
        // The 172 ints are 86 (u, v) pairs, one per vertex (60 + 26). Entries never assigned keep
        // the int 0, whose float bits read as 0.0.
        texCoords[2] = 1048576000;
        texCoords[4] = 1048576000;
        texCoords[5] = 1065353216;
        texCoords[7] = 1065353216;
        texCoords[8] = 1056964608;
        texCoords[10] = 1056964608;
        texCoords[11] = 1065353216;
        texCoords[12] = 1061158912;
        texCoords[14] = 1061158912;
        texCoords[15] = 1065353216;
        texCoords[16] = 1065353216;
        texCoords[18] = 1065353216;
        texCoords[19] = 1065353216;
        texCoords[22] = 1048576000;
        texCoords[24] = 1048576000;
        texCoords[25] = 1065353216;
        texCoords[27] = 1065353216;
        texCoords[28] = 1056964608;
        texCoords[30] = 1056964608;
        texCoords[31] = 1065353216;
        texCoords[32] = 1061158912;
        texCoords[34] = 1061158912;
        texCoords[35] = 1065353216;
        texCoords[36] = 1065353216;
        texCoords[38] = 1065353216;
        texCoords[39] = 1065353216;
        texCoords[40] = 1056964608;
        texCoords[42] = 1061158912;
        texCoords[44] = 1061158912;
        texCoords[45] = 1065353216;
        texCoords[46] = 1056964608;
        texCoords[47] = 1065353216;
        texCoords[48] = 1065353216;
        texCoords[50] = 1065353216;
        texCoords[51] = 1065353216;
        texCoords[52] = 1056964608;
        texCoords[54] = 1061158912;
        texCoords[56] = 1061158912;
        texCoords[57] = 1065353216;
        texCoords[58] = 1056964608;
        texCoords[59] = 1065353216;
        texCoords[60] = 1065353216;
        texCoords[62] = 1065353216;
        texCoords[63] = 1065353216;
        texCoords[64] = 1056964608;
        texCoords[66] = 1061158912;
        texCoords[68] = 1061158912;
        texCoords[69] = 1065353216;
        texCoords[70] = 1056964608;
        texCoords[71] = 1065353216;
        texCoords[72] = 1065353216;
        texCoords[74] = 1065353216;
        texCoords[75] = 1065353216;
        texCoords[76] = 1056964608;
        texCoords[78] = 1061158912;
        texCoords[80] = 1061158912;
        texCoords[81] = 1065353216;
        texCoords[82] = 1056964608;
        texCoords[83] = 1065353216;
        texCoords[84] = 1065353216;
        texCoords[86] = 1065353216;
        texCoords[87] = 1065353216;
        texCoords[90] = 1048576000;
        texCoords[92] = 1048576000;
        texCoords[93] = 1065353216;
        texCoords[95] = 1065353216;
        texCoords[98] = 1048576000;
        texCoords[100] = 1048576000;
        texCoords[101] = 1065353216;
        texCoords[103] = 1065353216;
        texCoords[106] = 1048576000;
        texCoords[108] = 1048576000;
        texCoords[109] = 1065353216;
        texCoords[111] = 1065353216;
        texCoords[114] = 1048576000;
        texCoords[116] = 1048576000;
        texCoords[117] = 1065353216;
        texCoords[119] = 1065353216;
        // From index 120 onward the pairs belong to the second part, since the first part's 60
        // vertices use 120 ints.
        texCoords[120] = 973273088;
        texCoords[121] = 1064351622;
        texCoords[122] = 973271040;
        texCoords[123] = 1031046952;
        texCoords[124] = 1065344836;
        texCoords[125] = 1064351614;
        texCoords[126] = 1056965633;
        texCoords[127] = 1064924346;
        texCoords[128] = 1056459011;
        texCoords[129] = 1065055332;
        texCoords[130] = 1015152240;
        texCoords[131] = 1064484686;
        texCoords[132] = 1065344834;
        texCoords[133] = 1031046856;
        texCoords[134] = 1056454882;
        texCoords[135] = 1016165152;
        texCoords[136] = 1015152208;
        texCoords[137] = 1028918088;
        texCoords[138] = 1056962530;
        texCoords[139] = 1020356720;
        texCoords[140] = 1057219458;
        texCoords[141] = 1065055332;
        texCoords[142] = 1065086976;
        texCoords[143] = 1064484680;
        texCoords[144] = 1021192624;
        texCoords[145] = 1064848228;
        texCoords[146] = 1056158377;
        texCoords[147] = 1065344832;
        texCoords[148] = 1057217393;
        texCoords[149] = 1016165152;
        texCoords[150] = 1065086974;
        texCoords[151] = 1028918048;
        texCoords[152] = 1056154248;
        texCoords[153] = 973273088;
        texCoords[154] = 1021192560;
        texCoords[155] = 1022792688;
        texCoords[156] = 1057369775;
        texCoords[157] = 1065344832;
        texCoords[158] = 1064898214;
        texCoords[159] = 1064848220;
        texCoords[160] = 1023403600;
        texCoords[161] = 1065344835;
        texCoords[162] = 1064898212;
        texCoords[163] = 1022792576;
        texCoords[164] = 1057367710;
        texCoords[165] = 973273088;
        texCoords[166] = 1023403536;
        texCoords[167] = 973275136;
        texCoords[168] = 1064829122;
        texCoords[169] = 1065344828;
        texCoords[170] = 1064829120;
        texCoords[171] = 973271552;
        // meshTexCoords refers to the same array, so the remapping loop edits these values in
        // place.
        meshTexCoords = texCoords;

        // Remap each part's texture coordinates into its area of the texture (x0, y0, x1, y1)
        int[] counts = {120, 52};
        // Four floats per part, laid out as x0, y0, x1, y1. Part 0 maps into the band y 0.20625 to
        // 0.245, and part 1 maps into y 0 to 0.2; both span the full width from 0 to 1.
        float[] texAreas = {0.0F, 0.20625F, 1.0F, 0.245F, 0.0F, 0.0F, 1.0F, 0.2F};
        int part = 0;
        // index is not reset between parts, so part 1 continues at int 120, right where part 0
        // ended.
        int index = 0;
        int i;
        for (; part < counts.length; part++)
        {
            float xoff = texAreas[part * 4];
            float yoff = texAreas[part * 4 + 1];
            // For part 0, xscale = 1 - 0 = 1 and yscale = 0.245 - 0.20625 = 0.03875; for part 1,
            // yscale = 0.2.
            float xscale = texAreas[part * 4 + 2] - xoff;
            float yscale = texAreas[part * 4 + 3] - yoff;
            // i advances by 2 because each pass rewrites one u and one v, so counts[part] must be
            // even and all counts must sum to the array length.
            for (i = 0; i < counts[part]; i += 2)
            {
                // The stored bits are read as a float, scaled and offset, then stored back as
                // bits. Since every part has xscale 1 and xoff 0, u values keep their value.
                meshTexCoords[index] = Float.floatToIntBits(Float.intBitsToFloat(meshTexCoords[index]) * xscale + xoff);
                index++;
                // In part 0, a v of 1.0 becomes 1.0 * 0.03875 + 0.20625 = 0.245, and an unset v of
                // 0 becomes 0.20625.
                meshTexCoords[index] = Float.floatToIntBits(Float.intBitsToFloat(meshTexCoords[index]) * yscale + yoff);
                index++;
            }
        }

        // Shift the face indices of each later part past the vertices of the parts before it
        int[] verts = {60, 26};
        // verts holds the vertex count of each part, while counts now holds how many packed face
        // ints each part owns: 60 for the first part and 36 for the second.
        counts = new int[] {60, 36};
        index = 0;
        part = 0;
        // With two parts the loop runs once. Each later part is offset by the running total of
        // vertices in all earlier parts.
        for (int n = 0; n < verts.length - 1; n++)
        {
            index += verts[n];
            // Adding the same value to both 16-bit halves shifts both packed indices at once. Here
            // offset = 60 * 65536 + 60 = 3932220. This works only while each shifted low index
            // stays below 65536; otherwise the carry would spill into the high index.
            int offset = (index << 16) + index;
            // part becomes the start position of the next part's ints in meshFaces, which is 60
            // here.
            part += counts[n];
            for (i = 0; i < counts[n + 1]; i++)
            {
                // For example, meshFaces[60] = 65536 packs indices 1 and 0; after the shift it is
                // 3997756, which packs 61 and 60.
                meshFaces[i + part] += offset;
            }
        }

        // Scaling runs after the face and texture fixes, neither of which depends on vertex
        // positions. The helper receives the vertex array and both scale factors.
        Geometry.TranslateVertsForScalingRegular(meshVertices, lengthScale, widthScale);

        // CreateMesh takes no arguments, so it has to run after all of the shared mesh arrays
        // above are in their final state.
        Mesh mesh = Geometry.CreateMesh();

        return mesh;
    }
}
