/*
 * Builds a fixed mesh of 196 vertices in four consecutive groups by filling static fields
 * inherited from Geometry, then lets the base class assemble the Mesh. Positions and texture
 * coordinates are stored as raw float bit patterns in int arrays. Each group's coordinates are
 * written in a 0..1 space, then remapped into that group's own rectangle of one shared texture.
 * The packed face indices of groups 1 to 3 are then shifted by the number of vertices that come
 * before them. The vertices pass through TranslateVertsForScalingRegular with the caller's two
 * factors, and the no-argument CreateMesh runs last.
 */
package com.classic.Pool;

/**
 * Adds no fields of its own; it writes the static meshFaces, meshVertices, meshNormals and
 * meshTexCoords that it inherits, so every call to CreateMesh(float, float) overwrites what the
 * previous call left there. It is final and package-private, so it is used only from
 * com.classic.Pool and cannot be subclassed.
 */
final class PoolRegularPocketlessRailGeometry extends Geometry
{
	/**
	 * Fills the shared static arrays in a fixed order: faces, vertices, normals, texture
	 * coordinates, then the texture remap and the index shift, which both need those arrays
	 * already filled, then vertex scaling and assembly. scalefactorX and scalefactorZ are used
	 * only by TranslateVertsForScalingRegular; there is no Y factor. meshFaces and meshTexCoords
	 * are bound to new arrays on every call, so the in-place offsets below are applied once per
	 * call and never add onto the previous call's results.
	 */
	public static Mesh CreateMesh(float scalefactorX, float scalefactorZ)
	{
		// Vertex count of each of the four groups, in the order their vertices appear in the
		// position array. They sum to 196, which times three gives the 588 ints of the position
		// array. The index shift below adds these counts up to find where each group's vertices
		// start.
		final int[] VERT_CNT = new int[]{48,56,52,40};
		// Number of packed face entries in each group, in meshFaces order. They sum to 198. The
		// index shift uses the running total to find where each group's entries start: 0, 36, 102
		// and 150. meshFaces must hold at least 198 entries or that loop will index past its end.
		final int[] INDEX_GROUP_CNT = new int[]{36,66,48,48};
		// Number of texture floats per group, always twice that group's VERT_CNT (48 to 96, 56 to
		// 112, 52 to 104, 40 to 80), so each vertex gets exactly one (u, v) pair. Together they
		// sum to 392, the length of texCoords, so the remap loop ends exactly at the array's end.
		final int[] TEXCOORD_CNT = new int[]{96,112,104,80};
		// Four rectangles, one per group, each stored as four floats: left, bottom, right, top.
		// Group 0 covers u 0..1 and v 0..0.5. Group 1 covers u 0..0.75 and v 0.825..1. Group 2
		// covers u 0..0.75 and v 0.6..0.8. Group 3 covers u 0.78..1 and v 0.5..1. The remap loop
		// reads them as the offset and the span.
		final float[] TEXCOORD_REGIONS = new float[]{0,0, 1,0.5f, 0,0.825f, 0.75f,1, 0,0.6f, 0.75f,0.8f, 0.78f,0.5f, 1,1};
		
		// Each entry packs two 16-bit vertex indices
		meshFaces = new int[]{65536, 131074, 3, 327684, 393222, 262151, 589832, 655370, 524299, 851980, 917518, 786447,
				1114128, 1179666, 1048595, 1376276, 1441814, 1310743, 1638424, 1703962, 1572891, 1900572, 1966110,
				1835039, 2162720, 2228258, 2097187, 2424868, 2490406, 2359335, 2687016, 2752554, 2621483, 2949164,
				3014702, 2883631, 65536, 196610, 65538, 196610, 327684, 196612, 327684, 458758, 327686, 458758, 589832,
				458760, 589832, 720906, 589834, 851980, 983054, 851982, 983054, 1114128, 983056, 1114128, 1245202,
				1114130, 1245202, 1376276, 1245204, 1376276, 1507350, 1376278, 1638424, 1769498, 1638426, 1900572,
				2031646, 1900574, 2162720, 2293794, 2162722, 2293794, 2424868, 2293796, 2424868, 2555942, 2424870,
				2555942, 2687016, 2555944, 2687016, 2818090, 2687018, 2949164, 3080238, 2949166, 3080238, 3211312,
				3080240, 3211312, 3342386, 3211314, 3342386, 3473460, 3342388, 3473460, 3604534, 3473462, 65536, 196610,
				65538, 196610, 327684, 393219, 196615, 524296, 589827, 589834, 720899, 851980, 851982, 851980, 983054,
				917520, 1179665, 1245198, 917523, 1376276, 917524, 1507350, 1638424, 1507352, 1769498, 1900572, 1769500,
				2031646, 2162720, 2031648, 2162720, 2293794, 2359329, 2162725, 2490406, 2555937, 2555944, 2687009,
				2818090, 2818092, 2818090, 2949164, 2883630, 3145775, 3211308, 2883633, 3342386, 2883634, 65536, 131074,
				3, 131075, 262148, 196613, 262149, 393222, 327687, 393223, 524296, 458761, 720906, 851980, 720908,
				851980, 983054, 851982, 983054, 1114128, 983056, 1114128, 1245202, 1114130, 1376276, 1441814, 1310743,
				1441815, 1572888, 1507353, 1572889, 1703962, 1638427, 1703963, 1835036, 1769501, 2031646, 2162720,
				2031648, 2162720, 2293794, 2162722, 2293794, 2424868, 2293796, 2424868, 2555942, 2424870};

		// Vertex positions stored as float bits (x, y, z)
		int[] vertices = new int[588];
		// Each vertex takes three consecutive ints (x, y, z), so vertex k starts at index 3k.
		// Group 0 holds vertices 0 to 47 and fills indices 0 through 143.
		vertices[0] = -1019019264;
		vertices[1] = 1093035570;
		vertices[2] = 1121452032;
		vertices[3] = -1019019264;
		vertices[4] = 1093035622;
		vertices[5] = 1124073472;
		vertices[6] = -1050673152;
		vertices[7] = 1093035568;
		vertices[8] = 1124073471;
		vertices[9] = -1050673152;
		vertices[10] = 1093035568;
		vertices[11] = 1121452032;
		vertices[12] = -1019019264;
		vertices[13] = 1093035622;
		vertices[14] = 1124073472;
		vertices[15] = -1019019264;
		vertices[16] = -1045639987;
		vertices[17] = 1124073472;
		vertices[18] = -1050673153;
		vertices[19] = -1045639961;
		vertices[20] = 1124073472;
		vertices[21] = -1050673152;
		vertices[22] = 1093035568;
		vertices[23] = 1124073471;
		vertices[24] = -1019019264;
		vertices[25] = -1045639986;
		vertices[26] = -1023410176;
		vertices[27] = -1019019264;
		vertices[28] = 1093035624;
		vertices[29] = -1023410176;
		vertices[30] = -1050673151;
		vertices[31] = 1093035566;
		vertices[32] = -1023410176;
		vertices[33] = -1050673154;
		vertices[34] = -1045639961;
		vertices[35] = -1023410176;
		vertices[36] = -1019019264;
		vertices[37] = 1093035624;
		vertices[38] = -1023410176;
		vertices[39] = -1019019264;
		vertices[40] = 1093035572;
		vertices[41] = -1026031616;
		vertices[42] = -1050673152;
		vertices[43] = 1093035568;
		vertices[44] = -1026031616;
		vertices[45] = -1050673151;
		vertices[46] = 1093035566;
		vertices[47] = -1023410176;
		vertices[48] = 1096810496;
		vertices[49] = 1093035568;
		vertices[50] = 1124073471;
		vertices[51] = 1128464384;
		vertices[52] = 1093035268;
		vertices[53] = 1124073473;
		vertices[54] = 1128464384;
		vertices[55] = 1093035268;
		vertices[56] = 1121452032;
		vertices[57] = 1096810496;
		vertices[58] = 1093035568;
		vertices[59] = 1121452032;
		vertices[60] = 1130627072;
		vertices[61] = 1093035270;
		vertices[62] = -1027735552;
		vertices[63] = 1129316352;
		vertices[64] = 1093035270;
		vertices[65] = -1027735552;
		vertices[66] = 1129316352;
		vertices[67] = 1093035270;
		vertices[68] = 1119748096;
		vertices[69] = 1130627072;
		vertices[70] = 1093035270;
		vertices[71] = 1119748096;
		vertices[72] = -1018167296;
		vertices[73] = 1093035570;
		vertices[74] = -1027735552;
		vertices[75] = -1016856576;
		vertices[76] = 1093035622;
		vertices[77] = -1027735552;
		vertices[78] = -1016856576;
		vertices[79] = 1093035624;
		vertices[80] = 1119748096;
		vertices[81] = -1018167296;
		vertices[82] = 1093035572;
		vertices[83] = 1119748096;
		vertices[84] = 1096810494;
		vertices[85] = 1093035566;
		vertices[86] = -1023410176;
		vertices[87] = 1096810496;
		vertices[88] = 1093035568;
		vertices[89] = -1026031616;
		vertices[90] = 1128464384;
		vertices[91] = 1093035272;
		vertices[92] = -1026031616;
		vertices[93] = 1128464384;
		vertices[94] = 1093035270;
		vertices[95] = -1023410178;
		vertices[96] = -1016856576;
		vertices[97] = -1045639812;
		vertices[98] = 1119748096;
		vertices[99] = -1016856576;
		vertices[100] = 1093035624;
		vertices[101] = 1119748096;
		vertices[102] = -1016856576;
		vertices[103] = 1093035622;
		vertices[104] = -1027735552;
		vertices[105] = -1016856576;
		vertices[106] = -1045639987;
		vertices[107] = -1027735552;
		vertices[108] = 1096810497;
		vertices[109] = -1045639961;
		vertices[110] = -1023410177;
		vertices[111] = 1096810494;
		vertices[112] = 1093035566;
		vertices[113] = -1023410176;
		vertices[114] = 1128464384;
		vertices[115] = 1093035270;
		vertices[116] = -1023410178;
		vertices[117] = 1128464384;
		vertices[118] = -1045639812;
		vertices[119] = -1023410176;
		vertices[120] = 1130627072;
		vertices[121] = -1045639811;
		vertices[122] = -1027735552;
		vertices[123] = 1130627072;
		vertices[124] = 1093035270;
		vertices[125] = -1027735552;
		vertices[126] = 1130627072;
		vertices[127] = 1093035270;
		vertices[128] = 1119748096;
		vertices[129] = 1130627072;
		vertices[130] = -1045639811;
		vertices[131] = 1119748096;
		vertices[132] = 1128464384;
		vertices[133] = -1045639811;
		vertices[134] = 1124073470;
		vertices[135] = 1128464384;
		vertices[136] = 1093035268;
		vertices[137] = 1124073473;
		vertices[138] = 1096810496;
		vertices[139] = 1093035568;
		vertices[140] = 1124073471;
		vertices[141] = 1096810496;
		vertices[142] = -1045639961;
		vertices[143] = 1124073472;
		// Group 1 starts here: 48 vertices come before it, so its first vertex is number 48 and
		// starts at index 144. Its 56 vertices run through index 311.
		vertices[144] = 1130627072;
		vertices[145] = 1093035624;
		vertices[146] = -1027735552;
		vertices[147] = 1130627072;
		vertices[148] = -1045639986;
		vertices[149] = -1027735552;
		vertices[150] = 1130626295;
		vertices[151] = 1093035622;
		vertices[152] = -1026030081;
		vertices[153] = 1130626295;
		vertices[154] = -1045639987;
		vertices[155] = -1026030081;
		vertices[156] = 1130450657;
		vertices[157] = 1093035622;
		vertices[158] = -1024719362;
		vertices[159] = 1130450657;
		vertices[160] = -1045639987;
		vertices[161] = -1024719362;
		vertices[162] = 1129970934;
		vertices[163] = 1093035622;
		vertices[164] = -1023759914;
		vertices[165] = 1129970934;
		vertices[166] = -1045639987;
		vertices[167] = -1023759914;
		vertices[168] = 1129315574;
		vertices[169] = 1093035622;
		vertices[170] = -1023409409;
		vertices[171] = 1129315574;
		vertices[172] = -1045639987;
		vertices[173] = -1023409409;
		vertices[174] = 1128464384;
		vertices[175] = 1093035622;
		vertices[176] = -1023410176;
		vertices[177] = 1128464384;
		vertices[178] = -1045639987;
		vertices[179] = -1023410176;
		vertices[180] = 1128464384;
		vertices[181] = 1093035624;
		vertices[182] = 1124073472;
		vertices[183] = 1128464384;
		vertices[184] = -1045639986;
		vertices[185] = 1124073472;
		vertices[186] = 1129316484;
		vertices[187] = 1093035622;
		vertices[188] = 1124073602;
		vertices[189] = 1129316484;
		vertices[190] = -1045639987;
		vertices[191] = 1124073602;
		vertices[192] = 1129971844;
		vertices[193] = 1093035622;
		vertices[194] = 1123722457;
		vertices[195] = 1129971844;
		vertices[196] = -1045639987;
		vertices[197] = 1123722457;
		vertices[198] = 1130451568;
		vertices[199] = 1093035622;
		vertices[200] = 1122763010;
		vertices[201] = 1130451568;
		vertices[202] = -1045639987;
		vertices[203] = 1122763010;
		vertices[204] = 1130627204;
		vertices[205] = 1093035622;
		vertices[206] = 1121452289;
		vertices[207] = 1130627204;
		vertices[208] = -1045639987;
		vertices[209] = 1121452289;
		vertices[210] = 1130627072;
		vertices[211] = 1093035622;
		vertices[212] = 1119748096;
		vertices[213] = 1130627072;
		vertices[214] = -1045639987;
		vertices[215] = 1119748096;
		vertices[216] = 1096810496;
		vertices[217] = 1093035568;
		vertices[218] = -1023410176;
		vertices[219] = 1096810496;
		vertices[220] = -1045639961;
		vertices[221] = -1023410176;
		vertices[222] = -1050673152;
		vertices[223] = 1093035568;
		vertices[224] = -1023410176;
		vertices[225] = -1050673152;
		vertices[226] = -1045639961;
		vertices[227] = -1023410176;
		vertices[228] = -1050673152;
		vertices[229] = 1093035568;
		vertices[230] = 1124073472;
		vertices[231] = -1050673152;
		vertices[232] = -1045639961;
		vertices[233] = 1124073472;
		vertices[234] = 1096810496;
		vertices[235] = 1093035568;
		vertices[236] = 1124073472;
		vertices[237] = 1096810496;
		vertices[238] = -1045639961;
		vertices[239] = 1124073472;
		vertices[240] = -1016856576;
		vertices[241] = 1093035624;
		vertices[242] = 1119748096;
		vertices[243] = -1016856576;
		vertices[244] = -1045639986;
		vertices[245] = 1119748096;
		vertices[246] = -1016857352;
		vertices[247] = 1093035622;
		vertices[248] = 1121453562;
		vertices[249] = -1016857352;
		vertices[250] = -1045639987;
		vertices[251] = 1121453562;
		vertices[252] = -1017032990;
		vertices[253] = 1093035622;
		vertices[254] = 1122764282;
		vertices[255] = -1017032990;
		vertices[256] = -1045639987;
		vertices[257] = 1122764282;
		vertices[258] = -1017512713;
		vertices[259] = 1093035622;
		vertices[260] = 1123723730;
		vertices[261] = -1017512713;
		vertices[262] = -1045639987;
		vertices[263] = 1123723730;
		vertices[264] = -1018168073;
		vertices[265] = 1093035622;
		vertices[266] = 1124074237;
		vertices[267] = -1018168073;
		vertices[268] = -1045639987;
		vertices[269] = 1124074237;
		vertices[270] = -1019019264;
		vertices[271] = 1093035622;
		vertices[272] = 1124073472;
		vertices[273] = -1019019264;
		vertices[274] = -1045639987;
		vertices[275] = 1124073472;
		vertices[276] = -1019019264;
		vertices[277] = 1093035624;
		vertices[278] = -1023410176;
		vertices[279] = -1019019264;
		vertices[280] = -1045639986;
		vertices[281] = -1023410176;
		vertices[282] = -1018167165;
		vertices[283] = 1093035622;
		vertices[284] = -1023410044;
		vertices[285] = -1018167165;
		vertices[286] = -1045639987;
		vertices[287] = -1023410044;
		vertices[288] = -1017511805;
		vertices[289] = 1093035622;
		vertices[290] = -1023761187;
		vertices[291] = -1017511805;
		vertices[292] = -1045639987;
		vertices[293] = -1023761187;
		vertices[294] = -1017032081;
		vertices[295] = 1093035622;
		vertices[296] = -1024720634;
		vertices[297] = -1017032081;
		vertices[298] = -1045639987;
		vertices[299] = -1024720634;
		vertices[300] = -1016856445;
		vertices[301] = 1093035622;
		vertices[302] = -1026031354;
		vertices[303] = -1016856445;
		vertices[304] = -1045639987;
		vertices[305] = -1026031354;
		vertices[306] = -1016856576;
		vertices[307] = 1093035622;
		vertices[308] = -1027735552;
		vertices[309] = -1016856576;
		vertices[310] = -1045639987;
		vertices[311] = -1027735552;
		// Group 2 starts at vertex 104, which is 48 + 56, and at index 312. Its 52 vertices run
		// through index 467.
		vertices[312] = 1128464384;
		vertices[313] = 1093035570;
		vertices[314] = -1023410176;
		vertices[315] = 1128464384;
		vertices[316] = 1093035570;
		vertices[317] = -1026031616;
		vertices[318] = 1129315809;
		vertices[319] = 1093035572;
		vertices[320] = -1023409378;
		vertices[321] = 1129316352;
		vertices[322] = 1093035569;
		vertices[323] = -1026031616;
		vertices[324] = 1129971169;
		vertices[325] = 1093035570;
		vertices[326] = -1023759790;
		vertices[327] = 1129971169;
		vertices[328] = 1093035570;
		vertices[329] = -1023759790;
		vertices[330] = 1130450925;
		vertices[331] = 1093035570;
		vertices[332] = -1024719302;
		vertices[333] = 1130450925;
		vertices[334] = 1093035570;
		vertices[335] = -1024719302;
		vertices[336] = 1130626529;
		vertices[337] = 1093035570;
		vertices[338] = -1026030021;
		vertices[339] = 1130627072;
		vertices[340] = 1093035570;
		vertices[341] = -1027735552;
		vertices[342] = 1129316352;
		vertices[343] = 1093035572;
		vertices[344] = -1027735552;
		vertices[345] = 1130627072;
		vertices[346] = 1093035570;
		vertices[347] = 1119748096;
		vertices[348] = 1129316352;
		vertices[349] = 1093035570;
		vertices[350] = 1119748096;
		vertices[351] = 1130627193;
		vertices[352] = 1093035572;
		vertices[353] = 1121452264;
		vertices[354] = 1129316352;
		vertices[355] = 1093035569;
		vertices[356] = 1121452032;
		vertices[357] = 1130451589;
		vertices[358] = 1093035570;
		vertices[359] = 1122762985;
		vertices[360] = 1130451589;
		vertices[361] = 1093035570;
		vertices[362] = 1122762985;
		vertices[363] = 1129971833;
		vertices[364] = 1093035570;
		vertices[365] = 1123722498;
		vertices[366] = 1129971833;
		vertices[367] = 1093035570;
		vertices[368] = 1123722498;
		vertices[369] = 1129316473;
		vertices[370] = 1093035570;
		vertices[371] = 1124073589;
		vertices[372] = 1128464384;
		vertices[373] = 1093035570;
		vertices[374] = 1124073472;
		vertices[375] = 1128464384;
		vertices[376] = 1093035572;
		vertices[377] = 1121452032;
		vertices[378] = 1096810496;
		vertices[379] = 1093035568;
		vertices[380] = -1026031616;
		vertices[381] = 1096810496;
		vertices[382] = 1093035568;
		vertices[383] = -1023410176;
		vertices[384] = -1050673152;
		vertices[385] = 1093035568;
		vertices[386] = -1026031616;
		vertices[387] = -1050673152;
		vertices[388] = 1093035568;
		vertices[389] = -1023410176;
		vertices[390] = -1050673152;
		vertices[391] = 1093035568;
		vertices[392] = 1121452032;
		vertices[393] = -1050673152;
		vertices[394] = 1093035568;
		vertices[395] = 1124073472;
		vertices[396] = 1096810496;
		vertices[397] = 1093035568;
		vertices[398] = 1121452032;
		vertices[399] = 1096810496;
		vertices[400] = 1093035568;
		vertices[401] = 1124073472;
		vertices[402] = -1019019264;
		vertices[403] = 1093035570;
		vertices[404] = 1124073472;
		vertices[405] = -1019019264;
		vertices[406] = 1093035570;
		vertices[407] = 1121452032;
		vertices[408] = -1018167838;
		vertices[409] = 1093035572;
		vertices[410] = 1124074268;
		vertices[411] = -1018167296;
		vertices[412] = 1093035569;
		vertices[413] = 1121452032;
		vertices[414] = -1017512478;
		vertices[415] = 1093035570;
		vertices[416] = 1123723854;
		vertices[417] = -1017512478;
		vertices[418] = 1093035570;
		vertices[419] = 1123723854;
		vertices[420] = -1017032722;
		vertices[421] = 1093035570;
		vertices[422] = 1122764342;
		vertices[423] = -1017032722;
		vertices[424] = 1093035570;
		vertices[425] = 1122764342;
		vertices[426] = -1016857118;
		vertices[427] = 1093035570;
		vertices[428] = 1121453622;
		vertices[429] = -1016856576;
		vertices[430] = 1093035570;
		vertices[431] = 1119748096;
		vertices[432] = -1018167296;
		vertices[433] = 1093035572;
		vertices[434] = 1119748096;
		vertices[435] = -1016856576;
		vertices[436] = 1093035570;
		vertices[437] = -1027735552;
		vertices[438] = -1018167296;
		vertices[439] = 1093035570;
		vertices[440] = -1027735552;
		vertices[441] = -1016856456;
		vertices[442] = 1093035572;
		vertices[443] = -1026031379;
		vertices[444] = -1018167296;
		vertices[445] = 1093035569;
		vertices[446] = -1026031616;
		vertices[447] = -1017032060;
		vertices[448] = 1093035570;
		vertices[449] = -1024720659;
		vertices[450] = -1017032060;
		vertices[451] = 1093035570;
		vertices[452] = -1024720659;
		vertices[453] = -1017511816;
		vertices[454] = 1093035570;
		vertices[455] = -1023761146;
		vertices[456] = -1017511816;
		vertices[457] = 1093035570;
		vertices[458] = -1023761146;
		vertices[459] = -1018167176;
		vertices[460] = 1093035570;
		vertices[461] = -1023410057;
		vertices[462] = -1019019264;
		vertices[463] = 1093035570;
		vertices[464] = -1023410176;
		vertices[465] = -1019019264;
		vertices[466] = 1093035572;
		vertices[467] = -1026031616;
		// Group 3 starts at vertex 156 and index 468, and its 40 vertices run to the end of the
		// array at index 587. Indices this group never assigns, such as 472 and 475, keep Java's
		// default int 0, whose float bit pattern is 0.0f.
		vertices[468] = 1128110471;
		vertices[469] = -1023410176;
		vertices[470] = 1116523721;
		vertices[471] = 1128529900;
		vertices[473] = 1115684856;
		vertices[474] = 1128529900;
		vertices[476] = 1119879164;
		vertices[477] = 1128110470;
		vertices[478] = -1023410176;
		vertices[479] = 1119040303;
		vertices[480] = 1126432748;
		vertices[482] = 1119879165;
		vertices[483] = 1126852178;
		vertices[484] = -1023410176;
		vertices[485] = 1119040304;
		vertices[486] = 1126432748;
		vertices[488] = 1115684858;
		vertices[489] = 1126852178;
		vertices[490] = -1023410176;
		vertices[491] = 1116523722;
		vertices[492] = 1128529900;
		vertices[494] = 1115684856;
		vertices[495] = 1128110471;
		vertices[496] = -1023410176;
		vertices[497] = 1116523721;
		vertices[498] = 1128529898;
		vertices[500] = -1031798738;
		vertices[501] = 1128110469;
		vertices[502] = -1023410176;
		vertices[503] = -1030959878;
		vertices[504] = 1128529898;
		vertices[506] = -1027604434;
		vertices[507] = 1128110468;
		vertices[508] = -1023410176;
		vertices[509] = -1028443294;
		vertices[510] = 1126432746;
		vertices[512] = -1027604435;
		vertices[513] = 1126852176;
		vertices[514] = -1023410176;
		vertices[515] = -1028443295;
		vertices[516] = 1126432746;
		vertices[518] = -1031798739;
		vertices[519] = 1126852176;
		vertices[520] = -1023410176;
		vertices[521] = -1030959879;
		vertices[522] = 1128529898;
		vertices[524] = -1031798738;
		vertices[525] = 1128110469;
		vertices[526] = -1023410176;
		vertices[527] = -1030959878;
		vertices[528] = -1019373178;
		vertices[529] = -1023410176;
		vertices[530] = -1030959923;
		vertices[531] = -1018953749;
		vertices[533] = -1031798784;
		vertices[534] = -1018953749;
		vertices[536] = -1027604480;
		vertices[537] = -1019373179;
		vertices[538] = -1023410176;
		vertices[539] = -1028443341;
		vertices[540] = -1021050901;
		vertices[542] = -1027604480;
		vertices[543] = -1020631471;
		vertices[544] = -1023410176;
		vertices[545] = -1028443341;
		vertices[546] = -1021050901;
		vertices[548] = -1031798784;
		vertices[549] = -1020631471;
		vertices[550] = -1023410176;
		vertices[551] = -1030959923;
		vertices[552] = -1018953749;
		vertices[554] = -1031798784;
		vertices[555] = -1019373178;
		vertices[556] = -1023410176;
		vertices[557] = -1030959923;
		vertices[558] = -1018953749;
		vertices[560] = 1115684906;
		vertices[561] = -1019373178;
		vertices[562] = -1023410176;
		vertices[563] = 1116523766;
		vertices[564] = -1018953749;
		vertices[566] = 1119879210;
		vertices[567] = -1019373179;
		vertices[568] = -1023410176;
		vertices[569] = 1119040350;
		vertices[570] = -1021050901;
		vertices[572] = 1119879210;
		vertices[573] = -1020631471;
		vertices[574] = -1023410176;
		vertices[575] = 1119040350;
		vertices[576] = -1021050901;
		vertices[578] = 1115684906;
		vertices[579] = -1020631471;
		vertices[580] = -1023410176;
		vertices[581] = 1116523766;
		vertices[582] = -1018953749;
		vertices[584] = 1115684906;
		vertices[585] = -1019373178;
		vertices[586] = -1023410176;
		vertices[587] = 1116523766;
		// Publishes the finished position array through the shared static field.
		// TranslateVertsForScalingRegular receives the same array later, after the texture and
		// index work, which never reads positions.
		meshVertices = vertices;
		
	    // No normals are supplied, and the field is cleared explicitly so no earlier value is left
	    // behind in the shared static field.
	    meshNormals = null;
	    
	    // Texture coordinates stored as float bits (u, v), normalized per region
	    int[] texCoords = new int[392];
	    // Texture pairs follow vertex order: pair k, at indices 2k and 2k+1, belongs to vertex k.
	    // Every value here is still in its group's 0..1 space, and the loop below moves it into
	    // that group's rectangle. Group 0's pairs fill indices 0 to 95. Entries never assigned
	    // stay int 0, which reads back as 0.0f and so maps to the rectangle's left or bottom edge.
	    texCoords[3] = 1056964608;
	    texCoords[4] = 1065353216;
	    texCoords[5] = 1056964608;
	    texCoords[6] = 1065353216;
	    texCoords[9] = 1056964608;
	    texCoords[11] = 1065353216;
	    texCoords[12] = 1065353216;
	    texCoords[13] = 1065353216;
	    texCoords[14] = 1065353216;
	    texCoords[15] = 1056964608;
	    texCoords[16] = 1065353216;
	    texCoords[17] = 1065353216;
	    texCoords[18] = 1065353216;
	    texCoords[19] = 1056964608;
	    texCoords[21] = 1056964608;
	    texCoords[23] = 1065353216;
	    texCoords[24] = 1065353216;
	    texCoords[25] = 1056964608;
	    texCoords[26] = 1065353216;
	    texCoords[31] = 1056964608;
	    texCoords[33] = 1056964608;
	    texCoords[34] = 1065353216;
	    texCoords[35] = 1056964608;
	    texCoords[36] = 1065353216;
	    texCoords[40] = 1065353216;
	    texCoords[41] = 1056964608;
	    texCoords[42] = 1065353216;
	    texCoords[47] = 1056964608;
	    texCoords[51] = 1056964608;
	    texCoords[52] = 1065353216;
	    texCoords[53] = 1056964608;
	    texCoords[54] = 1065353216;
	    texCoords[56] = 1065353216;
	    texCoords[57] = 1056964608;
	    texCoords[58] = 1065353216;
	    texCoords[63] = 1056964608;
	    texCoords[64] = 1065353216;
	    texCoords[65] = 1065353216;
	    texCoords[66] = 1065353216;
	    texCoords[67] = 1056964608;
	    texCoords[69] = 1056964608;
	    texCoords[71] = 1065353216;
	    texCoords[72] = 1065353216;
	    texCoords[73] = 1065353216;
	    texCoords[74] = 1065353216;
	    texCoords[75] = 1056964608;
	    texCoords[77] = 1056964608;
	    texCoords[79] = 1065353216;
	    texCoords[80] = 1065353216;
	    texCoords[81] = 1065353216;
	    texCoords[82] = 1065353216;
	    texCoords[83] = 1056964608;
	    texCoords[85] = 1056964608;
	    texCoords[87] = 1065353216;
	    texCoords[88] = 1065353216;
	    texCoords[89] = 1065353216;
	    texCoords[90] = 1065353216;
	    texCoords[91] = 1056964608;
	    texCoords[93] = 1056964608;
	    texCoords[95] = 1065353216;
	    // Group 1's pairs start at index 96, that is 2 × 48, and run through index 207. Index 96
	    // itself is never assigned, so it stays 0.
	    texCoords[97] = 1065353216;
	    texCoords[100] = 1045220557;
	    texCoords[101] = 1065353216;
	    texCoords[102] = 1045220557;
	    texCoords[104] = 1053609165;
	    texCoords[105] = 1065353216;
	    texCoords[106] = 1053609165;
	    texCoords[108] = 1058642330;
	    texCoords[109] = 1065353216;
	    texCoords[110] = 1058642330;
	    texCoords[112] = 1061997773;
	    texCoords[113] = 1065353216;
	    texCoords[114] = 1061997773;
	    texCoords[116] = 1065353216;
	    texCoords[117] = 1065353216;
	    texCoords[118] = 1065353216;
	    texCoords[121] = 1065353216;
	    texCoords[124] = 1045220557;
	    texCoords[125] = 1065353216;
	    texCoords[126] = 1045220557;
	    texCoords[128] = 1053609165;
	    texCoords[129] = 1065353216;
	    texCoords[130] = 1053609165;
	    texCoords[132] = 1058642330;
	    texCoords[133] = 1065353216;
	    texCoords[134] = 1058642330;
	    texCoords[136] = 1061997773;
	    texCoords[137] = 1065353216;
	    texCoords[138] = 1061997773;
	    texCoords[140] = 1065353216;
	    texCoords[141] = 1065353216;
	    texCoords[142] = 1065353216;
	    texCoords[145] = 1065353216;
	    texCoords[148] = 1065353216;
	    texCoords[149] = 1065353216;
	    texCoords[150] = 1065353216;
	    texCoords[153] = 1065353216;
	    texCoords[156] = 1065353216;
	    texCoords[157] = 1065353216;
	    texCoords[158] = 1065353216;
	    texCoords[161] = 1065353216;
	    texCoords[164] = 1045220557;
	    texCoords[165] = 1065353216;
	    texCoords[166] = 1045220557;
	    texCoords[168] = 1053609165;
	    texCoords[169] = 1065353216;
	    texCoords[170] = 1053609165;
	    texCoords[172] = 1058642330;
	    texCoords[173] = 1065353216;
	    texCoords[174] = 1058642330;
	    texCoords[176] = 1061997773;
	    texCoords[177] = 1065353216;
	    texCoords[178] = 1061997773;
	    texCoords[180] = 1065353216;
	    texCoords[181] = 1065353216;
	    texCoords[182] = 1065353216;
	    texCoords[185] = 1065353216;
	    texCoords[188] = 1045220557;
	    texCoords[189] = 1065353216;
	    texCoords[190] = 1045220557;
	    texCoords[192] = 1053609165;
	    texCoords[193] = 1065353216;
	    texCoords[194] = 1053609165;
	    texCoords[196] = 1058642330;
	    texCoords[197] = 1065353216;
	    texCoords[198] = 1058642330;
	    texCoords[200] = 1061997773;
	    texCoords[201] = 1065353216;
	    texCoords[202] = 1061997773;
	    texCoords[204] = 1065353216;
	    texCoords[205] = 1065353216;
	    texCoords[206] = 1065353216;
	    // Group 2's pairs start at index 208, that is 96 + 112, and run through index 311.
	    texCoords[209] = 1061158912;
	    texCoords[212] = 1036831949;
	    texCoords[213] = 1063675495;
	    texCoords[214] = 1056964608;
	    texCoords[215] = 1050253722;
	    texCoords[216] = 1049774373;
	    texCoords[217] = 1065353216;
	    texCoords[218] = 1054567864;
	    texCoords[219] = 1065353216;
	    texCoords[220] = 1058162981;
	    texCoords[221] = 1065353216;
	    texCoords[222] = 1060559726;
	    texCoords[223] = 1065353216;
	    texCoords[224] = 1063675495;
	    texCoords[225] = 1063675495;
	    texCoords[226] = 1065353216;
	    texCoords[227] = 1061158912;
	    texCoords[228] = 1065353216;
	    texCoords[231] = 1061158912;
	    texCoords[234] = 1036831949;
	    texCoords[235] = 1063675495;
	    texCoords[236] = 1056964608;
	    texCoords[237] = 1050253722;
	    texCoords[238] = 1049774373;
	    texCoords[239] = 1065353216;
	    texCoords[240] = 1054567864;
	    texCoords[241] = 1065353216;
	    texCoords[242] = 1058162981;
	    texCoords[243] = 1065353216;
	    texCoords[244] = 1060559726;
	    texCoords[245] = 1065353216;
	    texCoords[246] = 1063675495;
	    texCoords[247] = 1063675495;
	    texCoords[248] = 1065353216;
	    texCoords[249] = 1061158912;
	    texCoords[250] = 1065353216;
	    texCoords[252] = 1065353216;
	    texCoords[254] = 1065353216;
	    texCoords[255] = 1065353216;
	    texCoords[259] = 1065353216;
	    texCoords[260] = 1065353216;
	    texCoords[262] = 1065353216;
	    texCoords[263] = 1065353216;
	    texCoords[267] = 1065353216;
	    texCoords[269] = 1061158912;
	    texCoords[272] = 1036831949;
	    texCoords[273] = 1063675495;
	    texCoords[274] = 1056964608;
	    texCoords[275] = 1050253722;
	    texCoords[276] = 1049774373;
	    texCoords[277] = 1065353216;
	    texCoords[278] = 1054567864;
	    texCoords[279] = 1065353216;
	    texCoords[280] = 1058162981;
	    texCoords[281] = 1065353216;
	    texCoords[282] = 1060559726;
	    texCoords[283] = 1065353216;
	    texCoords[284] = 1063675495;
	    texCoords[285] = 1063675495;
	    texCoords[286] = 1065353216;
	    texCoords[287] = 1061158912;
	    texCoords[288] = 1065353216;
	    texCoords[291] = 1061158912;
	    texCoords[294] = 1036831949;
	    texCoords[295] = 1063675495;
	    texCoords[296] = 1056964608;
	    texCoords[297] = 1050253722;
	    texCoords[298] = 1049774373;
	    texCoords[299] = 1065353216;
	    texCoords[300] = 1054567864;
	    texCoords[301] = 1065353216;
	    texCoords[302] = 1058162981;
	    texCoords[303] = 1065353216;
	    texCoords[304] = 1060559726;
	    texCoords[305] = 1065353216;
	    texCoords[306] = 1063675495;
	    texCoords[307] = 1063675495;
	    texCoords[308] = 1065353216;
	    texCoords[309] = 1061158912;
	    texCoords[310] = 1065353216;
	    // Group 3's pairs start at index 312, that is 208 + 104, and run to index 391, the last
	    // slot. The remap gives these the narrow u span from 0.78 to 1.
	    texCoords[315] = 1065353216;
	    texCoords[316] = 1048576000;
	    texCoords[317] = 1065353216;
	    texCoords[318] = 1048576000;
	    texCoords[320] = 1056964608;
	    texCoords[321] = 1065353216;
	    texCoords[322] = 1056964608;
	    texCoords[324] = 1061158912;
	    texCoords[325] = 1065353216;
	    texCoords[326] = 1061158912;
	    texCoords[328] = 1065353216;
	    texCoords[329] = 1065353216;
	    texCoords[330] = 1065353216;
	    texCoords[333] = 1065353216;
	    texCoords[336] = 1048576000;
	    texCoords[337] = 1065353216;
	    texCoords[338] = 1048576000;
	    texCoords[340] = 1056964608;
	    texCoords[341] = 1065353216;
	    texCoords[342] = 1056964608;
	    texCoords[344] = 1061158912;
	    texCoords[345] = 1065353216;
	    texCoords[346] = 1061158912;
	    texCoords[348] = 1065353216;
	    texCoords[349] = 1065353216;
	    texCoords[350] = 1065353216;
	    texCoords[355] = 1065353216;
	    texCoords[356] = 1048576000;
	    texCoords[357] = 1065353216;
	    texCoords[358] = 1048576000;
	    texCoords[360] = 1056964608;
	    texCoords[361] = 1065353216;
	    texCoords[362] = 1056964608;
	    texCoords[364] = 1061158912;
	    texCoords[365] = 1065353216;
	    texCoords[366] = 1061158912;
	    texCoords[368] = 1065353216;
	    texCoords[369] = 1065353216;
	    texCoords[370] = 1065353216;
	    texCoords[373] = 1065353216;
	    texCoords[376] = 1048576000;
	    texCoords[377] = 1065353216;
	    texCoords[378] = 1048576000;
	    texCoords[380] = 1056964608;
	    texCoords[381] = 1065353216;
	    texCoords[382] = 1056964608;
	    texCoords[384] = 1061158912;
	    texCoords[385] = 1065353216;
	    texCoords[386] = 1061158912;
	    texCoords[388] = 1065353216;
	    texCoords[389] = 1065353216;
	    texCoords[390] = 1065353216;
	    // Makes the unscaled pairs visible through the shared field. The loop below then rewrites
	    // that same array in place, so the field ends up holding the remapped values with no extra
	    // copy.
	    meshTexCoords = texCoords;
		
	    //Map each region's normalized coords into its area of the texture
	    int texIdx = 0;
	    // Groups are visited in array order, and texIdx is never reset between them. Group r
	    // therefore begins at the sum of TEXCOORD_CNT for the groups before it: 0, 96, 208, 312.
	    // This only works because the groups sit back to back in texCoords, in the same order as
	    // in TEXCOORD_REGIONS.
	    for(int region=0; region < 4; region++)
	    {
	    	// Each rectangle takes four floats, so group r's entries are at r*4 through r*4+3. The
	    	// offset is the rectangle's lower-left corner.
	    	float xoff = TEXCOORD_REGIONS[region*4 + 0];
	    	float yoff = TEXCOORD_REGIONS[region*4 + 1];
	    	// Span equals far edge minus near edge. For group 1: xscale = 0.75 − 0 = 0.75 and
	    	// yscale = 1 − 0.825 = 0.175, so a stored v of 0.5 becomes 0.5 × 0.175 + 0.825 =
	    	// 0.9125.
	    	float xscale = TEXCOORD_REGIONS[region*4 + 2] - xoff;
	    	float yscale = TEXCOORD_REGIONS[region*4 + 3] - yoff;
	    	// TEXCOORD_CNT counts floats, not pairs, so stepping by two visits each pair once.
	    	// Group 0 runs 48 passes, and 96 ints are rewritten.
	    	for(int i=0; i < TEXCOORD_CNT[region]; i += 2)
	    	{
	    		// The int slot holds a float's bits, so it is decoded, transformed as u × xscale +
	    		// xoff, and encoded back. For group 3, u = 0.5 becomes 0.5 × 0.22 + 0.78 = 0.89.
	    		// Skipping the decode would scale the raw integer instead.
	    		meshTexCoords[texIdx] = Float.floatToIntBits(Float.intBitsToFloat(meshTexCoords[texIdx])*xscale + xoff);
	    		texIdx++;
	    		// The v half of the same pair, handled the same way with the vertical span. In
	    		// group 0, v = 1 becomes 1 × 0.5 + 0 = 0.5, which keeps that group in the lower
	    		// half of the texture.
	    		meshTexCoords[texIdx] = Float.floatToIntBits(Float.intBitsToFloat(meshTexCoords[texIdx])*yscale + yoff);
	    		texIdx++;
	    	}
	    }
	    
	    //Need to increment indices to correct ones (subsequent regions depend on vertex count of previous regions)
	    int curVertCount = 0;
	    // Running totals over the groups already passed: curVertCount counts vertices before the
	    // next group, and curIndexCount gives the index where the next group's face entries start.
	    int curIndexCount = 0;
	    // Only three passes run, for grp 0 to 2, and each shifts group grp+1. Group 0 is left as
	    // is because its indices already start at vertex 0. VERT_CNT[3] is never added, because no
	    // group follows group 3.
	    for(int grp=0; grp < INDEX_GROUP_CNT.length-1; grp++)
	    {
	    	// After this line, curVertCount equals the first vertex number of group grp+1: 48,
	    	// then 104, then 156.
	    	curVertCount += VERT_CNT[grp];
	    	
	    	// Builds the offset for both packed halves at once. With 48, (48 << 16) + 48 adds 48
	    	// to the high half and 48 to the low half, so an entry holding the indices 1 and 0
	    	// comes out holding 49 and 48. The low half must stay below 65536 after the addition,
	    	// or the carry spills into the high index.
	    	final int groupOffset = (curVertCount << 16) + curVertCount;
	    	// Moves past group grp's entries to where group grp+1 begins: 36, then 102, then 150.
	    	curIndexCount += INDEX_GROUP_CNT[grp];

		    // Shifts each of group grp+1's entries in place: 66 entries from index 36 get 48
		    // added, 48 entries from 102 get 104, and 48 entries from 150 get 156. The last one
		    // touched is entry 197.
		    for(int i=0; i < INDEX_GROUP_CNT[grp+1]; i++)
		    	meshFaces[curIndexCount + i] += groupOffset;
	    }

		// Applied last to positions, after the texture and index work that do not depend on them,
		// and before the no-argument CreateMesh. The two caller factors are passed along with the
		// shared position array.
		TranslateVertsForScalingRegular(meshVertices, scalefactorX, scalefactorZ);
	    // The base-class builder runs only after every shared field has been filled and adjusted,
	    // so anything it reads from them is final for this call.
	    Mesh mesh = CreateMesh();
	    // Returns whatever the base-class builder produced. The static fields keep this call's
	    // data until the next call overwrites them.
	    return mesh;
	}
}
