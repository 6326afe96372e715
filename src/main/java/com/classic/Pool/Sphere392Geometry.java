/*
 * Builds one fixed mesh from constant integer tables. A single static factory fills four tables: a
 * packed face table, two 651-slot tables named for vertices and normals, and a 434-value
 * texture-coordinate table. It stores each one in a static field reached through Geometry, then
 * returns what Geometry.CreateMesh() builds. The base call takes no arguments, so the tables can
 * reach it only through those shared fields, which is why every store comes before it. The fields
 * keep this call's arrays until something else overwrites them, and each call allocates new arrays
 * from the same constants.
 */
package com.classic.Pool;

/**
 * Final and package-private, so only code in com.classic.Pool can name it and nothing can extend
 * it. It declares no fields or constructors of its own. Its one member is the static factory
 * below, which works entirely through the static fields and the static CreateMesh() that it
 * reaches through Geometry.
 */
final class Sphere392Geometry extends Geometry {
    /**
     * Being static, this hides the static Geometry.CreateMesh() rather than overriding it, so the
     * version that runs is fixed by the class named at the call site, not by any object. Calling
     * Geometry.CreateMesh() directly skips all of the table setup here. The result depends only on
     * the constants in this method and on what the base call does with the fields set here; no
     * argument or outside input can change it.
     */
    public static Mesh CreateMesh() {
        // Assigned straight to the inherited field as a complete array literal, so the field moves
        // from its previous array to the finished face table in one store. The entries are opaque
        // packed integers. This method neither unpacks them nor checks them against the 651-slot
        // or 434-value tables, so an edited entry is passed on exactly as written, and any
        // agreement between this table and the others has to be kept by hand.
        meshFaces = new int[] {
                65536, 65538, 131075, 196610, 196612, 262149, 327684, 65542,
                196615, 524295, 196611, 327688, 589832, 327685, 655369, 655365,
                458758, 524299, 786443, 524296, 589836, 851969, 851975, 458766,
                917511, 786443, 589839, 983049, 589840, 655376, 655366, 655377,
                1179664, 1179658, 917521, 720915, 1245195, 720916, 786452, 1376276,
                786444, 983061, 1441805, 1441806, 917527, 1507342, 1572883, 851993,
                851992, 1638401, 851990, 1703957, 983055, 1769498, 1769487, 1048592,
                1835035, 1835024, 1114130, 1900562, 1835026, 1179678, 1900574, 1572895,
                1900545, 2097182, 2162718, 2097184, 2228257, 2228259, 2293793, 2359329,
                2162724, 1966117, 2162725, 2424860, 2359326, 2490405, 2424870, 1835047,
                2424871, 2293800, 2621476, 2687012, 2359337, 2687014, 2752550, 2490410,
                2490411, 2818087, 2883611, 1769511, 1835047, 2555947, 2949164, 2687016,
                2687021, 3014702, 2752553, 2752558, 3080239, 3145770, 2818090, 3145776,
                3211307, 2883627, 1703985, 2883634, 2883610, 3211291, 3276844, 2949171,
                3342382, 3407918, 3014708, 3407919, 3473455, 3080245, 3080246, 3538992,
                3145782, 3145783, 3604529, 3211319, 3211320, 3670066, 3342393, 3735604,
                3801140, 3407930, 3866677, 3801145, 3866684, 3866685, 3997754, 3801149,
                3801150, 4063285, 3473470, 3473471, 4128822, 4063293, 4063296, 4259903,
                4259902, 4128832, 4390978, 4390975, 4128833, 4325430, 4259904, 4259908,
                4522051, 4522049, 3997764, 4587584, 4194374, 4194375, 4653124, 4718658,
                4390979, 4784200, 4784195, 4325445, 4718666, 3604534, 4325442, 4849719,
                4522052, 4522059, 4980809, 4980805, 4653131, 5046340, 4915268, 4587597,
                5111879, 5046343, 4653135, 5111887, 5242954, 4718664, 5308496, 5308488,
                4784201, 5374033, 5374025, 4849740, 5242963, 3670071, 4849738, 5439544,
                3997780, 5570630, 5701718, 5767254, 5636185, 5701721, 5898328, 5767259,
                5832795, 5832791, 5832796, 6094939, 6094937, 5898332, 5963870, 6160475,
                5963871, 6094943, 6094940, 6094944, 6357087, 6357085, 5701728, 6422620,
                6291548, 6029411, 6422627, 6553694, 6226015, 6619236, 6619231, 5898337,
                6160486, 6750310, 6160478, 6553703, 6357088, 6357096, 6881381, 6881377,
                6291560, 6946920, 6946912, 6422627, 7012451, 6946915, 6488172, 7012460,
                6422615, 1572888, 1638498, 7012450, 6750233, 6553709, 7143524, 6553710,
                6619246, 7209061, 6619247, 6881391, 7340134, 7340135, 6750321, 7405671,
                7471213, 1572951, 7536752, 7536753, 7667828, 7667827, 7733361, 7602293,
                7864439, 7798901, 7733365, 7667825, 7405688, 7143544, 7995513, 7929976,
                7798904, 7864429, 8061050, 7798905, 7798907, 8126588, 7733367, 8257661,
                8192121, 8061049, 7995518, 7143545, 7209082, 7995502, 8257663, 7995519,
                8192128, 8388731, 8454267, 8061057, 8519804, 8192131, 8192130, 8585344,
                8192126, 8650883, 8650878, 8257663, 8323182, 7274607, 8716415, 8716420,
                8781951, 8388738, 8388742, 8847495, 8454272, 8978568, 8913026, 8781954,
                8585353, 8978562, 8585354, 8650890, 9044099, 8650891, 8716427, 9175172,
                8781960, 8781964, 9240717, 8847494, 9175182, 9371789, 9306256, 9175184,
                9437326, 9175185, 8913041, 4587660, 9437262, 5111952, 9502865, 8913042,
                9633870, 9502865, 9568403, 4587668, 9568400, 8913033, 9765010, 9633929,
                9568406, 9830546, 5111957, 9633871, 9896015, 9633939, 9830551, 9961623,
                9830550, 10027160, 10027158, 9765013, 9044122, 9044117, 9765001, 10092697,
                10158159, 10158231, 9896092, 10223767, 10223768, 9961629, 10289304, 9961630,
                10027166, 10354841, 10027167, 10092703, 10485914, 10092683, 9044107, 10420378,
                10158240, 10223777, 10616993, 10223772, 10289314, 10682445, 5046427, 5177499,
                10551459, 5046427, 10682443, 4980811, 4915364, 10682532, 10748067, 10682533,
                10551461, 10879052, 10748068, 10944678, 10944676, 10813605, 11010215, 11010213,
                10813609, 10551465, 11141286, 10944679, 11206826, 11206823, 4980904, 10879058,
                11272274, 10879142, 11141292, 11206824, 11010221, 11403437, 11403432, 11468969,
                11206829, 11403439, 11468973, 11534507, 11206832, 11534506, 11600042, 11141297,
                10551468, 10617001, 11403433, 11075762, 10617010, 11665587, 11731118, 11468974,
                11468980, 11796656, 11468979, 11534516, 11862197, 11600048, 11272369, 11927734,
                11993260, 11993170, 11862188, 12058801, 11600056, 12124342, 11665594, 11665593,
                10617011, 12189874, 12124347, 12255411, 11796659, 11796668, 12320949, 11796667,
                11993169, 5242962, 5308605, 12386385, 11927735, 12452023, 11993278, 12452029,
                12517565, 12386495, 5243072, 12386496, 11927745, 12648638, 12714174, 12452034,
                12714175, 12779711, 12517571, 12517572, 12845248, 12910675, 5439680, 5243072,
                12583108, 12845253, 12976325, 12976211, 12779717, 13041860, 12976324, 3670215,
                12976178, 12976184, 13041747, 3276998, 13041859, 1376277, 1704135, 3276999,
                1245210, 12714177, 12714003, 1310740, 12779714, 12779540, 1507349, 12648632,
                12648471, 12058643, 12648630, 13107222, 13107223, 1507512, 11862204, 13107400,
                12058805, 12320969, 13172936, 1441992, 13172761, 1638422, 13172843, 12189858,
                10289309, 13238458, 13238429, 13303966, 12189898, 12189899, 13369529, 13238477,
                13238476, 10354891, 13435082, 13369550, 13500619, 13566155, 13304015, 13631673,
                13369553, 13369552, 13697230, 13369549, 13435038, 10420383, 13762765, 13762769,
                6947021, 13500624, 13500522, 7077996, 13566158, 13566060, 13828307, 12255439,
                12124367, 6815931, 13631700, 13631592, 13893738, 13631697, 13959380, 13959377,
                13697234, 13762719, 10485920, 14024914, 14024917, 13959378, 14024919, 14024864,
                6815959, 13893737, 14155881, 13893844, 13959384, 14090456, 10485973, 9109719,
                14090379, 14155909, 14090373, 7274601, 7274712, 14155909, 7077995, 7012563,
                13172947, 13828297, 13828284, 12320955
        };

        // Float bit patterns; entries not set stay 0 (0.0f).
        int[] vertices = new int[651];
        // Writing starts at slot 1; slot 0 is never written. The pattern written here recurs at
        // slots 94, 256, 343, 519 and 644. The normal table writes one shared pattern, 1065353216,
        // at exactly those six slots. An edit to one occurrence here therefore breaks a
        // correspondence that holds across both tables.
        vertices[1] = 1084227584;
        // Slots 3–5 hold 0, 1083964684, -1081185836, and slots 6–8 hold -1081185836, 1083964684,
        // 0: the same middle entry with the outer two swapped. That mirrored shape recurs across
        // many groups that start at multiples of three, e.g. slots 12–14 against 21–23, 15–17
        // against 24–26, and 30–32 against 36–38.
        vertices[4] = 1083964684;
        // -1081185836 and 1066297812 (first written at slot 72) differ only in bit 31. Worked
        // through: 1066297812 + 2147483648 = 3213781460, and -1081185836 read as unsigned is
        // 4294967296 − 1081185836 = 3213781460. If the entries follow the IEEE 754
        // single-precision layout, bit 31 is the sign bit. The table holds many such top-bit
        // pairs, and the comments below note where each one first shows up.
        vertices[5] = -1081185836;
        vertices[6] = -1081185836;
        vertices[7] = 1083964684;
        // Slots 9 and 11 carry the same pattern around a different middle entry, and slots 27–29
        // have the same shape. Slots 174–176 repeat 9–11 except that the middle entry becomes its
        // top-bit partner, -1063815780 (1083667868 + 2147483648 = 3231151516 = 4294967296 −
        // 1063815780). Slots 234–236 replace all three entries with their partners: 1066524869,
        // -1063815780, 1066524869.
        vertices[9] = -1080958779;
        vertices[10] = 1083667868;
        vertices[11] = -1080958779;
        // -1073031230 pairs with 1074452418 (first at slot 75): 1074452418 + 2147483648 =
        // 3221936066 = 4294967296 − 1073031230. Likewise 1083189168 pairs with -1064294480 (first
        // at slot 87). Slots 171–173 repeat this group, slots 12–14, with only the middle entry
        // flipped to -1064294480.
        vertices[12] = -1073031230;
        vertices[13] = 1083189168;
        // Slots 156–158 repeat slots 15–17 with only the middle entry swapped for its top-bit
        // partner, -1064713730 (1082769918 + 2147483648 = 3230253566 = 4294967296 − 1064713730).
        // The normal table flips its middle entry at the same slots. Its first entry there,
        // however, differs from slot 15's by one in the lowest bit (-1092162473 against
        // -1092162474), so the two groups are not exact copies.
        vertices[15] = -1072682618;
        vertices[16] = 1082769918;
        vertices[17] = -1080616009;
        // -1069054903 and 1078428745 are top-bit partners (1078428745 + 2147483648 = 3225912393 =
        // 4294967296 − 1069054903). So are 1081749411 and -1065734237, both reading as 3229233059
        // unsigned once the top bit of the positive one is set. Slots 18–20 and 33–35 mirror each
        // other, with 1081749411 in the middle of both.
        vertices[18] = -1069054903;
        vertices[19] = 1081749411;
        vertices[22] = 1083189168;
        vertices[23] = -1073031230;
        vertices[24] = -1080616009;
        vertices[25] = 1082769918;
        vertices[26] = -1072682618;
        // -1072292186 pairs with 1075191462 (first at slot 69): 1075191462 + 2147483648 =
        // 3222675110 = 4294967296 − 1072292186. Slots 141–143 repeat this group, 27–29, with only
        // the middle changed, to -1066438954, the partner of 1081044694 (both read as 3228528342
        // unsigned).
        vertices[27] = -1072292186;
        vertices[28] = 1081044694;
        vertices[29] = -1072292186;
        // -1068429774 pairs with 1079053874, first written at slot 225 (1079053874 + 2147483648 =
        // 3226537522 = 4294967296 − 1068429774). 1080376481 pairs with -1067107167 (3227860129
        // each). Slots 162–164 hold -1080243201, -1067107167, -1068429774, which is group 36–38
        // with only the middle entry flipped.
        vertices[30] = -1068429774;
        vertices[31] = 1080376481;
        vertices[32] = -1080243201;
        vertices[34] = 1081749411;
        vertices[35] = -1069054903;
        vertices[36] = -1080243201;
        vertices[37] = 1080376481;
        vertices[38] = -1068429774;
        vertices[39] = 1066524869;
        vertices[40] = 1083667868;
        vertices[41] = -1080958779;
        vertices[42] = 1066867639;
        vertices[43] = 1082769918;
        vertices[44] = -1072682618;
        // Slots 45–47 and 48–50 mirror each other around 1077045691, whose top-bit partner is
        // -1070437957 (1077045691 + 2147483648 = 3224529339 = 4294967296 − 1070437957). Slots
        // 126–128 and 144–146 repeat 48–50 and 45–47 respectively, each with only that middle
        // entry flipped.
        vertices[45] = -1072032595;
        vertices[46] = 1077045691;
        vertices[47] = -1067948594;
        vertices[48] = -1067948594;
        vertices[49] = 1077045691;
        vertices[50] = -1072032595;
        vertices[51] = -1065734237;
        vertices[52] = 1078428745;
        vertices[54] = -1065146734;
        vertices[55] = 1076158846;
        vertices[56] = -1080023160;
        vertices[57] = 1067240447;
        vertices[58] = 1080376481;
        vertices[59] = -1068429774;
        vertices[61] = 1078428745;
        vertices[62] = -1065734237;
        vertices[63] = -1080023160;
        vertices[64] = 1076158846;
        vertices[65] = -1065146734;
        vertices[66] = 1074801030;
        vertices[67] = 1082769918;
        vertices[68] = -1080616009;
        vertices[69] = 1075191462;
        vertices[70] = 1081044694;
        vertices[71] = -1072292186;
        vertices[72] = 1066297812;
        vertices[73] = 1083964684;
        vertices[75] = 1074452418;
        vertices[76] = 1083189168;
        // Slots 78–80 and 84–86 are another mirrored pair, centred on 1069436720, whose partner is
        // -1078046928 (1069436720 + 2147483648 = 3216920368 = 4294967296 − 1078046928). Slots
        // 147–149 repeat 78–80 with just that middle flipped.
        vertices[78] = -1072189126;
        vertices[79] = 1069436720;
        vertices[80] = -1065051503;
        vertices[81] = -1068018287;
        vertices[82] = 1069848628;
        vertices[83] = -1068018287;
        vertices[84] = -1065051503;
        vertices[85] = 1069436720;
        vertices[86] = -1072189126;
        vertices[87] = -1064294480;
        vertices[88] = 1074452418;
        vertices[90] = -1063972918;
        vertices[91] = 1068227339;
        vertices[92] = -1080249411;
        // Slots 93–95 repeat slots 0–2, with only the middle slot written, and the normal table
        // does the same. Slots 96 and 97 hold the top-bit partners of the two patterns in slot 4
        // and slot 5 (-1063518964 for 1083964684, and 1066297812 for -1081185836).
        vertices[94] = 1084227584;
        vertices[96] = -1063518964;
        vertices[97] = 1066297812;
        vertices[99] = -1063518964;
        vertices[101] = -1081185836;
        // -1063256064 is the top-bit partner of the slot-1 pattern: 1084227584 + 2147483648 =
        // 3231711232 = 4294967296 − 1063256064. It recurs at slots 181, 253, 348, 430, 445 and
        // 593. At each of these seven slots the normal table writes -1082130432, itself the
        // partner of the normal pattern written at slot 1.
        vertices[102] = -1063256064;
        vertices[105] = -1063518964;
        vertices[106] = -1081185836;
        vertices[108] = -1063972918;
        vertices[109] = -1079256309;
        vertices[110] = -1080249411;
        vertices[111] = -1064294480;
        vertices[113] = -1073031230;
        vertices[114] = -1065051503;
        vertices[115] = -1078046928;
        vertices[116] = -1072189126;
        vertices[117] = -1065734237;
        vertices[119] = -1069054903;
        vertices[120] = -1064294480;
        vertices[121] = -1073031230;
        vertices[123] = -1065146734;
        vertices[124] = -1071324802;
        vertices[125] = -1080023160;
        vertices[126] = -1067948594;
        vertices[127] = -1070437957;
        vertices[128] = -1072032595;
        vertices[129] = -1068018287;
        vertices[130] = -1077635020;
        vertices[131] = -1068018287;
        vertices[132] = -1069054903;
        vertices[134] = -1065734237;
        vertices[135] = -1065734237;
        vertices[136] = -1069054903;
        vertices[138] = -1068429774;
        vertices[139] = -1067107167;
        vertices[140] = -1080243201;
        vertices[141] = -1072292186;
        vertices[142] = -1066438954;
        vertices[143] = -1072292186;
        vertices[144] = -1072032595;
        vertices[145] = -1070437957;
        vertices[146] = -1067948594;
        vertices[147] = -1072189126;
        vertices[148] = -1078046928;
        vertices[149] = -1065051503;
        vertices[150] = -1073031230;
        vertices[152] = -1064294480;
        vertices[153] = -1069054903;
        vertices[154] = -1065734237;
        vertices[156] = -1072682618;
        vertices[157] = -1064713730;
        vertices[158] = -1080616009;
        vertices[159] = -1080616009;
        vertices[160] = -1064713730;
        vertices[161] = -1072682618;
        vertices[162] = -1080243201;
        vertices[163] = -1067107167;
        vertices[164] = -1068429774;
        vertices[165] = -1080023160;
        vertices[166] = -1071324802;
        vertices[167] = -1065146734;
        vertices[168] = -1080249411;
        vertices[169] = -1079256309;
        vertices[170] = -1063972918;
        vertices[171] = -1073031230;
        vertices[172] = -1064294480;
        vertices[174] = -1080958779;
        vertices[175] = -1063815780;
        vertices[176] = -1080958779;
        vertices[177] = -1081185836;
        vertices[178] = -1063518964;
        // The groups from 171 to 185 each repeat one of the groups 0–14 with the middle entry
        // flipped. Slots 180–182 answer 0–2, 183–185 answer 3–5, 177–179 answer 6–8, 174–176
        // answer 9–11, and 171–173 answer 12–14. Editing one opening group without its counterpart
        // here breaks that correspondence.
        vertices[181] = -1063256064;
        vertices[184] = -1063518964;
        vertices[185] = -1081185836;
        vertices[187] = -1064294480;
        vertices[188] = -1073031230;
        vertices[190] = -1065734237;
        vertices[191] = -1069054903;
        vertices[192] = 1066524869;
        vertices[193] = -1063815780;
        vertices[194] = -1080958779;
        vertices[195] = 1066867639;
        vertices[196] = -1064713730;
        vertices[197] = -1072682618;
        vertices[199] = -1069054903;
        vertices[200] = -1065734237;
        vertices[201] = 1067240447;
        vertices[202] = -1067107167;
        vertices[203] = -1068429774;
        vertices[204] = 1074801030;
        vertices[205] = -1064713730;
        vertices[206] = -1080616009;
        vertices[207] = 1075191462;
        vertices[208] = -1066438954;
        vertices[209] = -1072292186;
        vertices[210] = 1066297812;
        vertices[211] = -1063518964;
        vertices[213] = 1074452418;
        vertices[214] = -1064294480;
        vertices[216] = 1067460488;
        vertices[217] = -1071324802;
        vertices[218] = -1065146734;
        vertices[219] = 1075451053;
        vertices[220] = -1070437957;
        vertices[221] = -1067948594;
        vertices[223] = -1073031230;
        vertices[224] = -1064294480;
        vertices[225] = 1079053874;
        vertices[226] = -1067107167;
        vertices[227] = -1080243201;
        vertices[228] = 1079535054;
        vertices[229] = -1070437957;
        vertices[230] = -1072032595;
        vertices[231] = 1078428745;
        vertices[232] = -1065734237;
        vertices[234] = 1066524869;
        vertices[235] = -1063815780;
        vertices[236] = 1066524869;
        vertices[237] = 1074801030;
        vertices[238] = -1064713730;
        vertices[239] = 1066867639;
        vertices[240] = 1067234237;
        vertices[241] = -1079256309;
        vertices[242] = -1063972918;
        vertices[243] = 1075294522;
        vertices[244] = -1078046928;
        vertices[245] = -1065051503;
        vertices[246] = 1079465361;
        vertices[247] = -1077635020;
        vertices[248] = -1068018287;
        vertices[250] = -1081185836;
        vertices[251] = -1063518964;
        vertices[253] = -1063256064;
        // Slots 255–257 equal slots 0–2 exactly, and 258–260 equal 6–8 exactly. From here the
        // table restates opening groups with outer entries flipped instead of middles: slots
        // 261–263 hold 0, 1083964684, 1066297812, which is group 3–5 with only its last entry
        // replaced by its partner.
        vertices[256] = 1084227584;
        vertices[258] = -1081185836;
        vertices[259] = 1083964684;
        vertices[262] = 1083964684;
        vertices[263] = 1066297812;
        vertices[264] = -1073031230;
        vertices[265] = 1083189168;
        vertices[267] = -1080958779;
        vertices[268] = 1083667868;
        vertices[269] = 1066524869;
        vertices[270] = -1069054903;
        vertices[271] = 1081749411;
        vertices[273] = -1072682618;
        vertices[274] = 1082769918;
        vertices[275] = 1066867639;
        vertices[277] = 1083189168;
        vertices[278] = 1074452418;
        vertices[279] = -1080616009;
        vertices[280] = 1082769918;
        vertices[281] = 1074801030;
        vertices[282] = -1068429774;
        vertices[283] = 1080376481;
        vertices[284] = 1067240447;
        vertices[285] = -1072292186;
        vertices[286] = 1081044694;
        vertices[287] = 1075191462;
        vertices[289] = 1081749411;
        vertices[290] = 1078428745;
        vertices[291] = -1080243201;
        vertices[292] = 1080376481;
        vertices[293] = 1079053874;
        vertices[294] = 1066524869;
        vertices[295] = 1083667868;
        vertices[296] = 1066524869;
        vertices[297] = 1066867639;
        vertices[298] = 1082769918;
        vertices[299] = 1074801030;
        vertices[300] = -1067948594;
        vertices[301] = 1077045691;
        vertices[302] = 1075451053;
        vertices[303] = -1072032595;
        vertices[304] = 1077045691;
        vertices[305] = 1079535054;
        vertices[306] = -1065734237;
        vertices[307] = 1078428745;
        vertices[309] = -1065146734;
        vertices[310] = 1076158846;
        vertices[311] = 1067460488;
        vertices[313] = 1078428745;
        vertices[314] = 1081749411;
        vertices[315] = -1080023160;
        vertices[316] = 1076158846;
        vertices[317] = 1082336914;
        vertices[318] = 1067240447;
        vertices[319] = 1080376481;
        vertices[320] = 1079053874;
        vertices[321] = 1074801030;
        vertices[322] = 1082769918;
        vertices[323] = 1066867639;
        vertices[324] = 1075191462;
        vertices[325] = 1081044694;
        vertices[326] = 1075191462;
        vertices[327] = -1065051503;
        vertices[328] = 1069436720;
        vertices[329] = 1075294522;
        vertices[330] = -1068018287;
        vertices[331] = 1069848628;
        vertices[332] = 1079465361;
        vertices[333] = -1072189126;
        vertices[334] = 1069436720;
        vertices[335] = 1082432145;
        vertices[336] = -1064294480;
        vertices[337] = 1074452418;
        vertices[339] = -1063972918;
        vertices[340] = 1068227339;
        vertices[341] = 1067234237;
        vertices[343] = 1084227584;
        vertices[345] = -1063518964;
        vertices[346] = 1066297812;
        vertices[348] = -1063256064;
        vertices[351] = -1063518964;
        vertices[353] = 1066297812;
        vertices[354] = -1063518964;
        vertices[355] = -1081185836;
        vertices[357] = -1063972918;
        vertices[358] = -1079256309;
        vertices[359] = 1067234237;
        vertices[360] = -1064294480;
        vertices[362] = 1074452418;
        vertices[363] = -1065051503;
        vertices[364] = -1078046928;
        vertices[365] = 1075294522;
        vertices[366] = -1065734237;
        vertices[368] = 1078428745;
        vertices[369] = -1065146734;
        vertices[370] = -1071324802;
        vertices[371] = 1067460488;
        vertices[372] = -1064294480;
        vertices[373] = -1073031230;
        vertices[375] = -1067948594;
        vertices[376] = -1070437957;
        vertices[377] = 1075451053;
        vertices[378] = -1068018287;
        vertices[379] = -1077635020;
        vertices[380] = 1079465361;
        vertices[381] = -1069054903;
        vertices[383] = 1081749411;
        vertices[384] = -1068429774;
        vertices[385] = -1067107167;
        vertices[386] = 1067240447;
        vertices[387] = -1065734237;
        vertices[388] = -1069054903;
        vertices[390] = -1072292186;
        vertices[391] = -1066438954;
        vertices[392] = 1075191462;
        vertices[393] = -1072032595;
        vertices[394] = -1070437957;
        vertices[395] = 1079535054;
        vertices[396] = -1072189126;
        vertices[397] = -1078046928;
        vertices[398] = 1082432145;
        vertices[399] = -1073031230;
        vertices[401] = 1083189168;
        vertices[402] = -1072682618;
        vertices[403] = -1064713730;
        vertices[404] = 1066867639;
        vertices[405] = -1069054903;
        vertices[406] = -1065734237;
        vertices[408] = -1080616009;
        vertices[409] = -1064713730;
        vertices[410] = 1074801030;
        vertices[411] = -1080243201;
        vertices[412] = -1067107167;
        vertices[413] = 1079053874;
        vertices[414] = -1080023160;
        vertices[415] = -1071324802;
        vertices[416] = 1082336914;
        vertices[417] = -1080249411;
        vertices[418] = -1079256309;
        vertices[419] = 1083510730;
        vertices[420] = -1080958779;
        vertices[421] = -1063815780;
        vertices[422] = 1066524869;
        vertices[423] = -1073031230;
        vertices[424] = -1064294480;
        vertices[426] = -1081185836;
        vertices[427] = -1063518964;
        vertices[430] = -1063256064;
        vertices[433] = -1063518964;
        vertices[434] = 1066297812;
        vertices[436] = -1064294480;
        vertices[437] = 1074452418;
        vertices[439] = -1065734237;
        vertices[440] = 1078428745;
        vertices[441] = 1066867639;
        vertices[442] = -1064713730;
        vertices[443] = 1074801030;
        vertices[445] = -1063256064;
        vertices[448] = -1069054903;
        vertices[449] = 1081749411;
        vertices[450] = 1067240447;
        vertices[451] = -1067107167;
        vertices[452] = 1079053874;
        vertices[453] = 1075191462;
        vertices[454] = -1066438954;
        vertices[455] = 1075191462;
        vertices[456] = 1075451053;
        vertices[457] = -1070437957;
        vertices[458] = 1079535054;
        vertices[459] = 1067460488;
        vertices[460] = -1071324802;
        vertices[461] = 1082336914;
        vertices[463] = -1073031230;
        vertices[464] = 1083189168;
        vertices[465] = 1079053874;
        vertices[466] = -1067107167;
        vertices[467] = 1067240447;
        vertices[468] = 1079535054;
        vertices[469] = -1070437957;
        vertices[470] = 1075451053;
        vertices[471] = 1079465361;
        vertices[472] = -1077635020;
        vertices[473] = 1079465361;
        vertices[474] = 1075294522;
        vertices[475] = -1078046928;
        vertices[476] = 1082432145;
        vertices[477] = 1067234237;
        vertices[478] = -1079256309;
        vertices[479] = 1083510730;
        vertices[481] = -1081185836;
        vertices[482] = 1083964684;
        vertices[483] = 1082336914;
        vertices[484] = -1071324802;
        vertices[485] = 1067460488;
        vertices[486] = 1082432145;
        vertices[487] = -1078046928;
        vertices[488] = 1075294522;
        vertices[489] = 1081749411;
        vertices[490] = -1069054903;
        vertices[492] = 1082336914;
        vertices[493] = -1071324802;
        vertices[494] = -1080023160;
        vertices[495] = 1083189168;
        vertices[496] = -1073031230;
        vertices[498] = 1082432145;
        vertices[499] = -1078046928;
        vertices[500] = -1072189126;
        vertices[501] = 1083510730;
        vertices[502] = -1079256309;
        vertices[503] = -1080249411;
        vertices[504] = 1083964684;
        vertices[505] = -1081185836;
        vertices[507] = 1083510730;
        vertices[508] = -1079256309;
        vertices[509] = 1067234237;
        vertices[510] = 1083189168;
        vertices[512] = -1073031230;
        vertices[513] = 1083964684;
        vertices[515] = -1081185836;
        vertices[516] = 1081749411;
        vertices[518] = -1069054903;
        // From slot 519 the large pattern that sat in the middle slot of group 0–2 appears in the
        // first slot of a group: 519–521 hold 1084227584, 0, 0. Slots 522–524 follow the same
        // layout with 1083964684, 0, 1066297812.
        vertices[519] = 1084227584;
        vertices[522] = 1083964684;
        vertices[524] = 1066297812;
        vertices[525] = 1083964684;
        vertices[526] = 1066297812;
        vertices[528] = 1083510730;
        vertices[529] = 1068227339;
        vertices[530] = -1080249411;
        vertices[531] = 1082432145;
        // Slots 528–530 and the final slots 648–650 hold the same three patterns in opposite
        // order: 1083510730, 1068227339, -1080249411 against -1080249411, 1068227339, 1083510730.
        // The normal table mirrors them as well, except that its outer entries differ by two in
        // the low bits (-1098966890 against -1098966888).
        vertices[532] = 1069436720;
        vertices[533] = -1072189126;
        vertices[534] = 1083189168;
        vertices[536] = 1074452418;
        vertices[537] = 1083510730;
        vertices[538] = 1068227339;
        vertices[539] = 1067234237;
        vertices[540] = 1083189168;
        vertices[541] = 1074452418;
        vertices[543] = 1082336914;
        vertices[544] = 1076158846;
        vertices[545] = -1080023160;
        vertices[546] = 1079465361;
        vertices[547] = 1069848628;
        vertices[548] = -1068018287;
        vertices[549] = 1078428745;
        vertices[551] = -1065734237;
        vertices[552] = 1079535054;
        vertices[553] = 1077045691;
        vertices[554] = -1072032595;
        vertices[555] = 1082432145;
        vertices[556] = 1069436720;
        vertices[557] = 1075294522;
        vertices[558] = 1081749411;
        vertices[560] = 1078428745;
        vertices[561] = 1082336914;
        vertices[562] = 1076158846;
        vertices[563] = 1067460488;
        vertices[564] = 1081749411;
        vertices[565] = 1078428745;
        vertices[567] = 1074452418;
        vertices[569] = -1064294480;
        vertices[570] = 1075294522;
        vertices[571] = 1069436720;
        vertices[572] = -1065051503;
        vertices[573] = 1067234237;
        vertices[574] = 1068227339;
        vertices[575] = -1063972918;
        vertices[576] = 1066297812;
        vertices[578] = -1063518964;
        vertices[579] = 1075451053;
        vertices[580] = 1077045691;
        vertices[581] = -1067948594;
        vertices[582] = 1067460488;
        vertices[583] = 1076158846;
        vertices[584] = -1065146734;
        vertices[586] = 1074452418;
        vertices[587] = -1064294480;
        vertices[589] = 1066297812;
        vertices[590] = -1063518964;
        vertices[593] = -1063256064;
        vertices[594] = -1081185836;
        vertices[596] = -1063518964;
        vertices[597] = -1080249411;
        vertices[598] = 1068227339;
        vertices[599] = -1063972918;
        vertices[600] = 1079053874;
        vertices[601] = 1080376481;
        vertices[602] = -1080243201;
        vertices[603] = 1078428745;
        vertices[604] = 1081749411;
        vertices[606] = 1078428745;
        vertices[608] = 1081749411;
        vertices[609] = 1079465361;
        vertices[610] = 1069848628;
        vertices[611] = 1079465361;
        vertices[612] = 1075294522;
        vertices[613] = 1069436720;
        vertices[614] = 1082432145;
        vertices[615] = 1074452418;
        vertices[617] = 1083189168;
        vertices[618] = 1075451053;
        vertices[619] = 1077045691;
        vertices[620] = 1079535054;
        vertices[621] = 1079535054;
        vertices[622] = 1077045691;
        vertices[623] = 1075451053;
        vertices[624] = 1067460488;
        vertices[625] = 1076158846;
        vertices[626] = 1082336914;
        vertices[627] = 1067234237;
        vertices[628] = 1068227339;
        vertices[629] = 1083510730;
        vertices[630] = 1066297812;
        vertices[632] = 1083964684;
        vertices[633] = 1079053874;
        vertices[634] = 1080376481;
        vertices[635] = 1067240447;
        vertices[637] = 1074452418;
        vertices[638] = 1083189168;
        vertices[640] = 1066297812;
        vertices[641] = 1083964684;
        // Slots 642–644 are 0, 0, 1084227584, so the same pattern sits in the middle slot of 0–2,
        // the first slot of 519–521 and the last slot of 642–644. The normal table puts 1065353216
        // in the same three positions.
        vertices[644] = 1084227584;
        vertices[645] = -1081185836;
        vertices[647] = 1083964684;
        vertices[648] = -1080249411;
        vertices[649] = 1068227339;
        vertices[650] = 1083510730;
        // Published only after every slot has been written, so the field goes from its old array
        // straight to the finished new one. A later call replaces the field with a fresh array and
        // never writes into one handed out earlier.
        meshVertices = vertices;

        // Sized like the vertex table, so slot i here lines up with slot i there. The two tables
        // do not leave the same slots unwritten: this one also sets slots such as 3, 8, 53, 60,
        // 107 and 137, which the vertex table skips.
        int[] normals = new int[651];
        // 1065353216 goes to slots 1, 94, 256, 343, 519 and 644, the six slots where the vertex
        // table writes 1084227584. Its top-bit partner -1082130432 (1065353216 + 2147483648 =
        // 3212836864 = 4294967296 − 1082130432) goes to the seven slots holding -1063256064 there.
        normals[1] = 1065353216;
        // Slot 3 is unwritten in the vertex table but set here. This pattern and its top-bit
        // partner -1322885316 (824598332 + 2147483648 = 2972081980 = 4294967296 − 1322885316) fill
        // several slots the vertex table skips, e.g. 8, 74, 179, 183, 212, 260, 261, 428 and 432.
        normals[3] = 824598332;
        normals[4] = 1064937600;
        // Equal vertex entries need not have equal normal entries. Vertex slots 5 and 177 both
        // hold -1081185836, yet normal slot 5 gets -1100840073 while slot 177 gets -1100840075.
        // Copying a normal from another slot with the same vertex pattern can therefore change its
        // low bits.
        normals[5] = -1100840073;
        normals[6] = -1100840073;
        normals[7] = 1064937600;
        normals[8] = -1322885316;
        // The normal table follows the vertex table's sign flips. Slots 174–176 here are
        // -1100369207, -1083028295, -1100369207, which is group 9–11 with the middle replaced by
        // its partner (1064455353 + 2147483648 = 3211939001 = 4294967296 − 1083028295). Slots
        // 234–236 flip all three, as in the vertex table.
        normals[9] = -1100369207;
        normals[10] = 1064455353;
        normals[11] = -1100369207;
        normals[12] = -1092810215;
        normals[13] = 1063709197;
        normals[15] = -1092162474;
        normals[16] = 1063006304;
        normals[17] = -1099693139;
        normals[18] = -1088481484;
        normals[19] = 1061720202;
        normals[22] = 1063709197;
        normals[23] = -1092810215;
        normals[24] = -1099693139;
        normals[25] = 1063006304;
        normals[26] = -1092162473;
        normals[27] = -1091469408;
        normals[28] = 1061075219;
        normals[29] = -1091469408;
        normals[30] = -1087932428;
        normals[31] = 1060556807;
        normals[32] = -1098961319;
        normals[34] = 1061720202;
        normals[35] = -1088481484;
        normals[36] = -1098961319;
        normals[37] = 1060556807;
        normals[38] = -1087932428;
        normals[39] = 1047114441;
        normals[40] = 1064455353;
        normals[41] = -1100369207;
        normals[42] = 1047790509;
        normals[43] = 1063006304;
        normals[44] = -1092162474;
        normals[45] = -1091024888;
        normals[46] = 1057845685;
        normals[47] = -1087534059;
        normals[48] = -1087534059;
        normals[49] = 1057845685;
        normals[50] = -1091024888;
        normals[51] = -1085802692;
        normals[52] = 1059051451;
        normals[53] = 824605872;
        normals[54] = -1085144573;
        normals[55] = 1057160352;
        normals[56] = -1098726146;
        normals[57] = 1048522329;
        normals[58] = 1060556807;
        normals[59] = -1087932428;
        // Slot 60 is another slot the vertex table leaves unwritten. -1322877776 is the top-bit
        // partner of 824605872 at slot 53 (824605872 + 2147483648 = 2972089520 = 4294967296 −
        // 1322877776). 824605872 recurs at slots 308, 312 and 491, all of which are also unwritten
        // in the vertex table.
        normals[60] = -1322877776;
        normals[61] = 1059051451;
        normals[62] = -1085802692;
        normals[63] = -1098726146;
        normals[64] = 1057160352;
        normals[65] = -1085144573;
        normals[66] = 1055321175;
        normals[67] = 1063006304;
        normals[68] = -1099693139;
        normals[69] = 1056014240;
        normals[70] = 1061075219;
        normals[71] = -1091469408;
        normals[72] = 1046643573;
        normals[73] = 1064937600;
        normals[74] = -1322885316;
        normals[75] = 1054673433;
        normals[76] = 1063709197;
        normals[78] = -1091302438;
        normals[79] = 1050044719;
        normals[80] = -1085006833;
        normals[81] = -1087603366;
        normals[82] = 1050366074;
        normals[83] = -1087603366;
        normals[84] = -1085006833;
        normals[85] = 1050044719;
        normals[86] = -1091302438;
        normals[87] = -1083778019;
        normals[88] = 1054688331;
        normals[89] = 824609463;
        normals[90] = -1083282176;
        normals[91] = 1049098374;
        normals[92] = -1098966888;
        normals[94] = 1065353216;
        normals[96] = -1082535268;
        normals[97] = 1046452198;
        normals[98] = 824608730;
        normals[99] = -1082557677;
        normals[100] = -1322857666;
        normals[101] = -1100636449;
        normals[102] = -1082130432;
        normals[105] = -1082535268;
        normals[106] = -1101031450;
        // -1331263526 and 816220122 (slot 249) form another top-bit pair: 816220122 + 2147483648 =
        // 2963703770 = 4294967296 − 1331263526. Both sit in slots, 107 and 249, that the vertex
        // table never writes.
        normals[107] = -1331263526;
        normals[108] = -1083282176;
        normals[109] = -1098385274;
        normals[110] = -1098966890;
        normals[111] = -1083801223;
        normals[113] = -1092698873;
        normals[114] = -1085006833;
        normals[115] = -1097438929;
        normals[116] = -1091302438;
        normals[117] = -1085795620;
        normals[118] = -1322816278;
        normals[119] = -1088441050;
        normals[120] = -1083778019;
        normals[121] = -1092795317;
        normals[122] = 824609463;
        normals[123] = -1085144573;
        normals[124] = -1090323296;
        normals[125] = -1098726146;
        normals[126] = -1087534059;
        normals[127] = -1089637963;
        normals[128] = -1091024888;
        normals[129] = -1087603366;
        normals[130] = -1097117574;
        normals[131] = -1087603366;
        normals[132] = -1088441050;
        normals[134] = -1085795620;
        normals[135] = -1085802692;
        normals[136] = -1088432197;
        // 830061318 is written at slots 137, 389, 447 and 566. None of the four is written in the
        // vertex table.
        normals[137] = 830061318;
        normals[138] = -1087932428;
        normals[139] = -1086926841;
        normals[140] = -1098961319;
        normals[141] = -1091469408;
        normals[142] = -1086408429;
        normals[143] = -1091469408;
        normals[144] = -1091024888;
        normals[145] = -1089637963;
        normals[146] = -1087534059;
        normals[147] = -1091302438;
        normals[148] = -1097438929;
        normals[149] = -1085006833;
        normals[150] = -1092698874;
        normals[151] = -1331219583;
        normals[152] = -1083801223;
        normals[153] = -1088481484;
        normals[154] = -1085763446;
        normals[156] = -1092162473;
        normals[157] = -1084477344;
        normals[158] = -1099693139;
        normals[159] = -1099693139;
        normals[160] = -1084477344;
        normals[161] = -1092162474;
        normals[162] = -1098961319;
        normals[163] = -1086926841;
        normals[164] = -1087932428;
        normals[165] = -1098726146;
        normals[166] = -1090323296;
        normals[167] = -1085144573;
        normals[168] = -1098966888;
        normals[169] = -1098385274;
        normals[170] = -1083282176;
        normals[171] = -1092810215;
        normals[172] = -1083774451;
        normals[174] = -1100369207;
        normals[175] = -1083028295;
        normals[176] = -1100369207;
        normals[177] = -1100840075;
        normals[178] = -1082546048;
        normals[179] = -1322885316;
        normals[181] = -1082130432;
        normals[183] = 824598332;
        normals[184] = -1082546048;
        normals[185] = -1100840075;
        normals[187] = -1083774451;
        normals[188] = -1092810215;
        normals[190] = -1085763446;
        normals[191] = -1088481484;
        normals[192] = 1047114441;
        normals[193] = -1083028295;
        normals[194] = -1100369207;
        normals[195] = 1047790509;
        normals[196] = -1084477344;
        normals[197] = -1092162473;
        normals[198] = -1317422330;
        normals[199] = -1088432197;
        normals[200] = -1085802692;
        normals[201] = 1048522329;
        normals[202] = -1086926841;
        normals[203] = -1087932428;
        normals[204] = 1055321174;
        normals[205] = -1084477344;
        normals[206] = -1099693139;
        normals[207] = 1056014240;
        normals[208] = -1086408429;
        normals[209] = -1091469408;
        normals[210] = 1046643575;
        normals[211] = -1082546048;
        normals[212] = -1322885316;
        normals[213] = 1054673433;
        normals[214] = -1083774451;
        normals[216] = 1048757502;
        normals[217] = -1090323296;
        normals[218] = -1085144573;
        normals[219] = 1056458760;
        normals[220] = -1089637963;
        normals[221] = -1087534059;
        normals[222] = -1322874185;
        normals[223] = -1092795317;
        normals[224] = -1083778019;
        normals[225] = 1059551220;
        normals[226] = -1086926841;
        normals[227] = -1098961319;
        normals[228] = 1059949589;
        normals[229] = -1089637963;
        normals[230] = -1091024888;
        normals[231] = 1059002164;
        normals[232] = -1085763446;
        normals[234] = 1047114441;
        normals[235] = -1083028295;
        normals[236] = 1047114441;
        normals[237] = 1055321175;
        normals[238] = -1084477344;
        normals[239] = 1047790509;
        normals[240] = 1048516758;
        normals[241] = -1098385274;
        normals[242] = -1083282176;
        normals[243] = 1056181210;
        normals[244] = -1097438929;
        normals[245] = -1085006833;
        normals[246] = 1059880282;
        normals[247] = -1097117574;
        normals[248] = -1087603366;
        normals[249] = 816220122;
        normals[250] = -1101031450;
        normals[251] = -1082535268;
        normals[253] = -1082130432;
        normals[256] = 1065353216;
        normals[258] = -1100840073;
        normals[259] = 1064937600;
        normals[260] = -1322885316;
        normals[261] = -1322885316;
        normals[262] = 1064937600;
        normals[263] = 1046643575;
        normals[264] = -1092810215;
        normals[265] = 1063709197;
        normals[267] = -1100369207;
        normals[268] = 1064455353;
        normals[269] = 1047114441;
        normals[270] = -1088481484;
        normals[271] = 1061720202;
        normals[273] = -1092162473;
        normals[274] = 1063006304;
        normals[275] = 1047790509;
        normals[277] = 1063709197;
        normals[278] = 1054673433;
        normals[279] = -1099693139;
        normals[280] = 1063006304;
        normals[281] = 1055321174;
        normals[282] = -1087932428;
        normals[283] = 1060556807;
        normals[284] = 1048522329;
        normals[285] = -1091469408;
        normals[286] = 1061075219;
        normals[287] = 1056014240;
        normals[289] = 1061720202;
        normals[290] = 1059002164;
        normals[291] = -1098961319;
        normals[292] = 1060556807;
        normals[293] = 1059551220;
        normals[294] = 1047114441;
        normals[295] = 1064455353;
        normals[296] = 1047114441;
        normals[297] = 1047790509;
        normals[298] = 1063006304;
        normals[299] = 1055321175;
        normals[300] = -1087534059;
        normals[301] = 1057845685;
        normals[302] = 1056458760;
        normals[303] = -1091024888;
        normals[304] = 1057845685;
        normals[305] = 1059949589;
        normals[306] = -1085802692;
        normals[307] = 1059051451;
        normals[308] = 824605872;
        normals[309] = -1085144573;
        normals[310] = 1057160352;
        normals[311] = 1048757502;
        normals[312] = 824605872;
        normals[313] = 1059051451;
        // One vertex pattern can pair with different normal patterns. Vertex slots 19, 34, 271,
        // 289 and 604 hold 1081749411 with normal 1061720202 here. Vertex slots 314, 449, 489 and
        // 564 hold the same 1081749411 but get 1061680956.
        normals[314] = 1061680956;
        normals[315] = -1098726146;
        normals[316] = 1057160352;
        normals[317] = 1062339075;
        normals[318] = 1048522329;
        normals[319] = 1060556807;
        normals[320] = 1059551220;
        normals[321] = 1055321174;
        normals[322] = 1063006304;
        normals[323] = 1047790509;
        normals[324] = 1056014240;
        normals[325] = 1061075219;
        normals[326] = 1056014240;
        normals[327] = -1085006833;
        normals[328] = 1050044719;
        normals[329] = 1056181210;
        normals[330] = -1087603366;
        normals[331] = 1050366074;
        normals[332] = 1059880282;
        normals[333] = -1091302438;
        normals[334] = 1050044719;
        normals[335] = 1062476815;
        normals[336] = -1083778019;
        normals[337] = 1054688331;
        normals[338] = 824609463;
        normals[339] = -1083282176;
        normals[340] = 1049098374;
        normals[341] = 1048516758;
        normals[343] = 1065353216;
        normals[345] = -1082535268;
        normals[346] = 1046452198;
        normals[347] = 824608730;
        normals[348] = -1082130432;
        normals[351] = -1082557677;
        normals[352] = 816237374;
        normals[353] = 1046847199;
        normals[354] = -1082535268;
        normals[355] = -1101031450;
        normals[356] = -1331263526;
        normals[357] = -1083282176;
        normals[358] = -1098385274;
        normals[359] = 1048516760;
        normals[360] = -1083801223;
        normals[361] = -1331219583;
        normals[362] = 1054784774;
        normals[363] = -1085006833;
        normals[364] = -1097438929;
        normals[365] = 1056181210;
        normals[366] = -1085795620;
        normals[368] = 1059042598;
        normals[369] = -1085144573;
        normals[370] = -1090323296;
        normals[371] = 1048757502;
        normals[372] = -1083778019;
        normals[373] = -1092795317;
        normals[374] = 824609463;
        normals[375] = -1087534059;
        normals[376] = -1089637963;
        normals[377] = 1056458760;
        normals[378] = -1087603366;
        normals[379] = -1097117574;
        normals[380] = 1059880282;
        normals[381] = -1088441050;
        normals[382] = -1322816278;
        normals[383] = 1061688028;
        normals[384] = -1087932428;
        normals[385] = -1086926841;
        normals[386] = 1048522329;
        normals[387] = -1085802692;
        normals[388] = -1088432197;
        normals[389] = 830061318;
        normals[390] = -1091469408;
        normals[391] = -1086408429;
        normals[392] = 1056014240;
        normals[393] = -1091024888;
        normals[394] = -1089637963;
        normals[395] = 1059949589;
        normals[396] = -1091302438;
        normals[397] = -1097438929;
        normals[398] = 1062476815;
        normals[399] = -1092698873;
        normals[401] = 1063682425;
        normals[402] = -1092162474;
        normals[403] = -1084477344;
        normals[404] = 1047790509;
        normals[405] = -1088481484;
        normals[406] = -1085763446;
        normals[408] = -1099693139;
        normals[409] = -1084477344;
        normals[410] = 1055321175;
        normals[411] = -1098961319;
        normals[412] = -1086926841;
        normals[413] = 1059551220;
        normals[414] = -1098726146;
        normals[415] = -1090323296;
        normals[416] = 1062339075;
        normals[417] = -1098966890;
        normals[418] = -1098385274;
        // At slots 419, 479, 501, 507, 528, 537, 629 and 650, the vertex table holds 1083510730
        // and this table holds 1064201472, a one-to-one pairing across all eight slots.
        normals[419] = 1064201472;
        normals[420] = -1100369207;
        normals[421] = -1083028295;
        normals[422] = 1047114441;
        normals[423] = -1092810215;
        normals[424] = -1083774451;
        normals[426] = -1100840075;
        normals[427] = -1082546048;
        normals[428] = -1322885316;
        normals[430] = -1082130432;
        normals[432] = -1322885316;
        normals[433] = -1082546048;
        normals[434] = 1046643573;
        normals[436] = -1083774451;
        normals[437] = 1054673433;
        normals[439] = -1085763446;
        normals[440] = 1059002164;
        normals[441] = 1047790509;
        normals[442] = -1084477344;
        normals[443] = 1055321174;
        normals[445] = -1082130432;
        normals[447] = 830061318;
        normals[448] = -1088432197;
        normals[449] = 1061680956;
        normals[450] = 1048522329;
        normals[451] = -1086926841;
        normals[452] = 1059551220;
        normals[453] = 1056014240;
        normals[454] = -1086408429;
        normals[455] = 1056014240;
        normals[456] = 1056458760;
        normals[457] = -1089637963;
        normals[458] = 1059949589;
        normals[459] = 1048757502;
        normals[460] = -1090323296;
        normals[461] = 1062339075;
        normals[462] = 824609463;
        normals[463] = -1092795317;
        normals[464] = 1063705629;
        normals[465] = 1059551220;
        normals[466] = -1086926841;
        normals[467] = 1048522329;
        normals[468] = 1059949589;
        normals[469] = -1089637963;
        normals[470] = 1056458760;
        normals[471] = 1059880282;
        normals[472] = -1097117574;
        normals[473] = 1059880282;
        normals[474] = 1056181210;
        normals[475] = -1097438929;
        normals[476] = 1062476815;
        normals[477] = 1048516760;
        normals[478] = -1098385274;
        normals[479] = 1064201472;
        normals[480] = -1331263526;
        normals[481] = -1101031450;
        normals[482] = 1064948380;
        normals[483] = 1062339075;
        normals[484] = -1090323296;
        normals[485] = 1048757502;
        normals[486] = 1062476815;
        normals[487] = -1097438929;
        normals[488] = 1056181210;
        normals[489] = 1061680956;
        normals[490] = -1088432197;
        normals[491] = 824605872;
        normals[492] = 1062339075;
        normals[493] = -1090323296;
        normals[494] = -1098726146;
        normals[495] = 1063705629;
        normals[496] = -1092795317;
        normals[497] = 824609463;
        normals[498] = 1062476815;
        normals[499] = -1097438929;
        normals[500] = -1091302438;
        normals[501] = 1064201472;
        normals[502] = -1098385274;
        normals[503] = -1098966888;
        normals[504] = 1064948380;
        normals[505] = -1101031450;
        normals[506] = 824608730;
        normals[507] = 1064201472;
        normals[508] = -1098385274;
        normals[509] = 1048516758;
        normals[510] = 1063682425;
        normals[511] = -1331219583;
        normals[512] = -1092698874;
        // The vertex pattern 1083964684 pairs with three different normal patterns. It gets
        // 1064937600 at slots 4, 7, 73, 259 and 262; 1064948380 at 482, 504, 525 and 641; and
        // 1064925971 here at 513 and again at 522, 632 and 647.
        normals[513] = 1064925971;
        normals[514] = 816237374;
        normals[515] = -1100636449;
        normals[516] = 1061688028;
        normals[518] = -1088441050;
        normals[519] = 1065353216;
        normals[522] = 1064925971;
        normals[523] = -1322857666;
        normals[524] = 1046847199;
        normals[525] = 1064948380;
        normals[526] = 1046452198;
        normals[527] = -1331263526;
        normals[528] = 1064201472;
        normals[529] = 1049098374;
        normals[530] = -1098966890;
        normals[531] = 1062476815;
        normals[532] = 1050044719;
        normals[533] = -1091302438;
        normals[534] = 1063682425;
        normals[536] = 1054784775;
        normals[537] = 1064201472;
        normals[538] = 1049098374;
        normals[539] = 1048516760;
        normals[540] = 1063705629;
        normals[541] = 1054688331;
        normals[542] = 824609463;
        normals[543] = 1062339075;
        normals[544] = 1057160352;
        normals[545] = -1098726146;
        normals[546] = 1059880282;
        normals[547] = 1050366074;
        normals[548] = -1087603366;
        normals[549] = 1059042598;
        normals[550] = -1322816278;
        normals[551] = -1085795620;
        normals[552] = 1059949589;
        normals[553] = 1057845685;
        normals[554] = -1091024888;
        normals[555] = 1062476815;
        normals[556] = 1050044719;
        normals[557] = 1056181210;
        normals[558] = 1061688028;
        normals[559] = -1322816278;
        normals[560] = 1059042598;
        normals[561] = 1062339075;
        normals[562] = 1057160352;
        normals[563] = 1048757502;
        normals[564] = 1061680956;
        normals[565] = 1059051451;
        normals[566] = 830061318;
        normals[567] = 1054784775;
        normals[569] = -1083801223;
        normals[570] = 1056181210;
        normals[571] = 1050044719;
        normals[572] = -1085006833;
        normals[573] = 1048516760;
        normals[574] = 1049098374;
        normals[575] = -1083282176;
        normals[576] = 1046847199;
        normals[577] = -1322857666;
        normals[578] = -1082557677;
        normals[579] = 1056458760;
        normals[580] = 1057845685;
        normals[581] = -1087534059;
        normals[582] = 1048757502;
        normals[583] = 1057160352;
        normals[584] = -1085144573;
        normals[585] = -1322874185;
        normals[586] = 1054688331;
        normals[587] = -1083778019;
        normals[588] = -1322874918;
        normals[589] = 1046452198;
        normals[590] = -1082535268;
        normals[593] = -1082130432;
        normals[594] = -1100636449;
        normals[595] = 816237374;
        normals[596] = -1082557677;
        normals[597] = -1098966890;
        normals[598] = 1049098374;
        normals[599] = -1083282176;
        normals[600] = 1059551220;
        normals[601] = 1060556807;
        normals[602] = -1098961319;
        normals[603] = 1059002164;
        normals[604] = 1061720202;
        normals[606] = 1059042598;
        normals[608] = 1061688028;
        normals[609] = 1059880282;
        normals[610] = 1050366074;
        normals[611] = 1059880282;
        normals[612] = 1056181210;
        normals[613] = 1050044719;
        normals[614] = 1062476815;
        normals[615] = 1054784774;
        normals[616] = -1331219583;
        normals[617] = 1063682425;
        normals[618] = 1056458760;
        normals[619] = 1057845685;
        normals[620] = 1059949589;
        normals[621] = 1059949589;
        normals[622] = 1057845685;
        normals[623] = 1056458760;
        normals[624] = 1048757502;
        normals[625] = 1057160352;
        normals[626] = 1062339075;
        normals[627] = 1048516758;
        normals[628] = 1049098374;
        normals[629] = 1064201472;
        normals[630] = 1046847199;
        normals[631] = 816237374;
        normals[632] = 1064925971;
        normals[633] = 1059551220;
        normals[634] = 1060556807;
        normals[635] = 1048522329;
        normals[636] = 824609463;
        normals[637] = 1054688331;
        normals[638] = 1063705629;
        normals[639] = 824608730;
        normals[640] = 1046452198;
        normals[641] = 1064948380;
        normals[644] = 1065353216;
        normals[645] = -1100636449;
        normals[646] = -1322857666;
        normals[647] = 1064925971;
        // Slots 648–650 mirror slots 528–530, but the first entry here, -1098966888, differs by
        // two from -1098966890 at slot 530. The two groups are not exact reverses of each other.
        normals[648] = -1098966888;
        normals[649] = 1049098374;
        normals[650] = 1064201472;
        // Stored after meshVertices and before the base call. The base call receives no arguments,
        // so it can reach these tables only through the fields, and every store has to come before
        // the return statement.
        meshNormals = normals;

        // Unlike the two 651-slot tables, this is a literal that writes every value and leaves no
        // unwritten slots. Its 434 values are 2 × 217, while 651 is 3 × 217, so both counts split
        // into 217 groups if read in twos and threes respectively. Nothing here checks that
        // relation, so adding or dropping one value silently changes it.
        meshTexCoords = new int[] {
                1063185192, 1065270160, 1061108804, 1064083652, 1065261580, 1064083652, 1063185192,
                1063534762, 1065261580, 1062897146, 1063985356, 1062448810, 1065261580, 1061710638, 1061108804,
                1062897146, 1062385028, 1062448810, 1063185192, 1061434574, 1064313054, 1061187076, 1061108804,
                1061710638, 1062057330, 1061187076, 1059032416, 1063534762, 1059832580, 1062448810, 1062744622,
                1060091730, 1063625762, 1060091730, 1065261580, 1060524130, 1064478240, 1059826732, 1060160278,
                1061187076, 1061108804, 1060524130, 1061892144, 1059826732, 1058232252, 1062448810, 1059032416,
                1061434574, 1056947448, 1064083652, 1056947448, 1062897146, 1062482382, 1058561028, 1063185192,
                1058615504, 1063888004, 1058561028, 1065261580, 1059337622, 1064582132, 1058402066, 1059032416,
                1065270160, 1065261580, 1058151114, 1064668326, 1056964608, 1065261580, 1056964608, 1065261580,
                1054591593, 1064582132, 1054089691, 1064075072, 1056964608, 1063888004, 1053771767, 1063481820,
                1056964608, 1065261580, 1052218578, 1064478240, 1051240360, 1063625762, 1050710364, 1063185192,
                1053662819, 1062888566, 1056964608, 1065261580, 1049845563, 1064313054, 1048463348, 1063185192,
                1047473352, 1062744622, 1050710364, 1062482382, 1053771767, 1062295312, 1056964608, 1065261580,
                1046369096, 1063985356, 1043416414, 1062385028, 1043416414, 1062057330, 1048463348, 1061892144,
                1051240360, 1061788250, 1054089691, 1065261580, 1041623067, 1063185192, 1037957802, 1065261580,
                1033566683, 1063185192, 1000486848, 1061108804, 1033566683, 1061108804, 1041623067, 1061108804,
                1046369096, 1059032416, 1037957802, 1059832580, 1043416414, 1061108804, 1049845563, 1060160278,
                1048463348, 1058232252, 1043416414, 1059032416, 1047473352, 1056947448, 1033566683, 1056947448,
                1041623067, 1060325464, 1051240360, 1059472986, 1050710364, 1061108804, 1052218578, 1057904554,
                1048463348, 1058591846, 1050710364, 1056947448, 1046369096, 1052794672, 1037957802, 1054395000,
                1043416414, 1060429356, 1054089691, 1059735228, 1053771767, 1059032416, 1053662819, 1061108804,
                1054591593, 1059032416, 1000486848, 1040402238, 1065270160, 999388608, 1064083652, 1048641896,
                1064083652, 999388608, 1062897146, 1040402240, 1063534762, 999388608, 1061710638, 1034215772,
                1062448810, 1048641896, 1062897146, 1043602896, 1062448810, 1031389586, 1061187076, 1040402240,
                1061434574, 1048641896, 1061710638, 1044913690, 1061187076, 1052794672, 1063534762, 1051194343,
                1062448810, 1037092528, 1060091730, 1042164519, 1060091730, 999388608, 1060524130, 1028746633,
                1059826732, 1048641896, 1060524130, 1045574430, 1059826732, 1050538947, 1061187076, 1054395000,
                1062448810, 1052794672, 1061434574, 1034994602, 1058561028, 1040402240, 1058615504, 1043213481,
                1058561028, 999388608, 1059337622, 1027084331, 1058402066, 1052794672, 1065270160, 999388608,
                1058151114, 999388608, 1056964608, 1025705239, 1056964608, 999388608, 1054591593, 1027084331,
                1054089691, 1033498043, 1056964608, 1034994602, 1053771767, 1038244070, 1056964608, 1028746633,
                1051240360, 999388608, 1052218578, 1037092528, 1050710364, 1040402240, 1053662819, 1041588747,
                1056964608, 1031389586, 1048463348, 999388608, 1049845563, 1040402240, 1047473352, 1042164519,
                1050710364, 1043213481, 1053771767, 1043961760, 1056964608, 1034215772, 1043416414, 999388608,
                1046369096, 1043602896, 1043416414, 1044913690, 1048463348, 1045574430, 1051240360, 1045990003,
                1054089691, 1040402240, 1037957802, 999388608, 1041623067, 999388608, 1033566683, 1040402238,
                1000486848, 1048641896, 1033566683, 1048641896, 1041623067, 1048641896, 1046369096, 1051194343,
                1043416414, 1052794672, 1000486848, 1048641896, 1049845563, 1050538947, 1048463348, 1052794672,
                1047473352, 1051913532, 1050710364, 1050208577, 1051240360, 1048641896, 1052218578, 1055050397,
                1048463348, 1053675812, 1050710364, 1052794672, 1053662819, 1051389050, 1053771767, 1050000790,
                1054089691, 1048641896, 1054591593, 1055380767, 1051240360, 1054200294, 1053771767, 1056947448,
                1049845563, 1057739368, 1051240360, 1056947448, 1052218578, 1058329606, 1053771767, 1057635474,
                1054089691, 1056947448, 1054591593, 1055588554, 1054089691, 1058142536, 1056964608, 1057549282,
                1056964608, 1058735790, 1056964608, 1056947448, 1056964608, 1055760941, 1056964608, 1056947448,
                1058151114, 1057635474, 1058402066, 1058329606, 1058561028, 1054574433, 1056964608, 1055588554,
                1058402066, 1056947448, 1059337622, 1057739368, 1059826732, 1059032416, 1058615504, 1059329042,
                1056964608, 1058591846, 1060091730, 1054200294, 1058561028, 1053387926, 1056964608, 1055380767,
                1059826732, 1056947448, 1060524130, 1059922296, 1056964608, 1059735228, 1058561028, 1060429356,
                1058402066, 1060515550, 1056964608, 1059472986, 1060091730, 1060325464, 1059826732, 1061108804,
                1059337622, 1061108804, 1058151114, 1061108804, 1056964608, 1061702058, 1056964608, 1061788250,
                1058402066, 1057904554, 1061187076, 1056947448, 1061710638, 1052201418, 1056964608, 1052794672,
                1058615504, 1051389050, 1058561028, 1051014910, 1056964608, 1051913532, 1060091730, 1053675812,
                1060091730, 1050208577, 1059826732, 1050000790, 1058402066, 1049828402, 1056964608, 1055050397,
                1061187076, 1048641896, 1059337622, 1048641896, 1058151114, 1048641896, 1056964608, 1046334776,
                1056964608, 1045990003, 1058402066};
        // Qualified with Geometry because an unqualified CreateMesh() inside this class would bind
        // to this same static method and recurse until a StackOverflowError. The qualified call
        // runs the base builder with no arguments, so any use it makes of the four tables goes
        // through the fields assigned above. Its Mesh is returned unchanged.
        return Geometry.CreateMesh();
    }
}
