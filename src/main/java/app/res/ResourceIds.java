/*
 * Declares fixed int tables and int positions into them; no method runs, and the arrays are built
 * once when the class is first initialized. A caller picks one array and one index constant and
 * reads array[index] to get a single value. Nothing in the code binds an index to an array, and
 * the same value can sit at different positions in different arrays: 2130968906 is at position 12
 * in styleableA, 3 in styleableK and 1 in styleableEe. So an index means something only next to
 * the array it was counted against.
 */
package app.res;

/** Styleable attribute id arrays and the attribute indices into them. */
public final class ResourceIds {
    /**
     * Holds 29 entries, so valid positions are 0 through 28. The values rise from 2130968641 to
     * 2130969537. Inserting a value anywhere moves every later entry up by one, so each index
     * constant that points past the insertion point has to move with it. Removing a value moves
     * them down.
     */
    public static final int[] styleableA = {2130968641, 2130968648, 2130968649, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968855, 2130968879, 2130968880, 2130968906, 2130968999, 2130969006, 2130969012, 2130969013, 2130969016, 2130969030, 2130969050, 2130969161, 2130969227, 2130969293, 2130969310, 2130969311, 2130969427, 2130969430, 2130969527, 2130969537};
    /**
     * A single entry, so only position 0 is valid. The same value 16842931 also opens styleablel1
     * and styleableP1, where it is also at position 0.
     */
    public static final int[] styleableB = {16842931};
    /**
     * A single entry whose value 16843071 also opens styleableUu and sits at position 11 in
     * styleableg1.
     */
    public static final int[] styleableC = {16843071};
    /**
     * Has length 0, so any indexed read throws ArrayIndexOutOfBoundsException and a loop over it
     * runs zero times. new int[0] gives this field its own instance, distinct from any other empty
     * array.
     */
    public static final int[] styleableD = new int[0];
    /**
     * Starts with the same two values as styleableA, at positions 0 and 1, but then diverges.
     * 2130968999 is at position 3 here and at 13 in styleableA, so an index counted on one of
     * these arrays can't be reused on the other.
     */
    public static final int[] styleableE = {2130968641, 2130968648, 2130968770, 2130968999, 2130969430, 2130969537};
    public static final int[] styleableF = {2130968931, 2130969036};
    /**
     * Eight entries, positions 0 to 7. A smaller value, 16842994, comes first at position 0, and
     * the larger values follow in rising order.
     */
    public static final int[] styleableG = {16842994, 2130968695, 2130968696, 2130969150, 2130969151, 2130969223, 2130969388, 2130969390};
    /**
     * Has the same six values in the same order as styleablep4 but is a separate object.
     * styleableH == styleablep4 is false while Arrays.equals on them is true. A write into one
     * does not show up in the other.
     */
    public static final int[] styleableH = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleableI = {16842960, 16843161};
    public static final int[] styleableJ = {16843161, 16843849, 16843850, 16843851};
    /**
     * Eight entries. 2130968906 is at position 3 here, after three smaller values, while it is at
     * position 12 in styleableA.
     */
    public static final int[] styleableK = {16842964, 16843919, 16844096, 2130968906, 2130968932, 2130969140, 2130969141, 2130969421};
    public static final int[] styleableT = {2130969415, 2130969416, 2130969418, 2130969419};
    public static final int[] styleableU = {2130969138, 2130969139};
    public static final int[] styleableX = {16843033, 2130969404, 2130969525, 2130969526};
    public static final int[] styleableY = {16843074, 2130969521, 2130969522, 2130969523};
    public static final int[] styleableZ = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] styleableAa = {16842804, 2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968888, 2130968889, 2130968890, 2130968891, 2130968893, 2130968894, 2130968895, 2130968896, 2130968955, 2130968977, 2130968986, 2130969073, 2130969143, 2130969477, 2130969505};
    /**
     * Holds 125 entries, positions 0 to 124. From position 2 (2130968576) up to position 14
     * (2130968588) each step adds exactly one to the value. Position 15 jumps to 2130968590, so
     * you can't get a position by subtracting values and must count entries.
     */
    public static final int[] styleableBb = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968610, 2130968615, 2130968616, 2130968617, 2130968618, 2130968634, 2130968671, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968698, 2130968699, 2130968721, 2130968730, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968791, 2130968792, 2130968799, 2130968823, 2130968870, 2130968875, 2130968876, 2130968881, 2130968883, 2130968898, 2130968899, 2130968902, 2130968903, 2130968905, 2130969012, 2130969028, 2130969146, 2130969147, 2130969148, 2130969149, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969252, 2130969253, 2130969254, 2130969292, 2130969294, 2130969315, 2130969317, 2130969318, 2130969319, 2130969337, 2130969340, 2130969342, 2130969343, 2130969401, 2130969402, 2130969442, 2130969488, 2130969490, 2130969491, 2130969492, 2130969494, 2130969495, 2130969496, 2130969497, 2130969500, 2130969501, 2130969539, 2130969540, 2130969541, 2130969542, 2130969572, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591};
    public static final int[] styleableCc = {2130968642, 2130968652, 2130968654, 2130969014, 2130969194, 2130969233, 2130969571};
    public static final int[] styleableDd = {16843065, 2130969004, 2130969031, 2130969204, 2130969380, 2130969382, 2130969549, 2130969552, 2130969554};
    public static final int[] styleableEe = {2130968650, 2130968906, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130969007, 2130969246, 2130969248, 2130969249};
    public static final int[] styleableFf = {2130968650, 2130968906, 2130969042, 2130969045, 2130969047, 2130969048, 2130969051, 2130969063, 2130969064, 2130969065, 2130969072, 2130969201};
    public static final int[] styleableGg = {16843840, 2130968650, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968667, 2130968668, 2130968669, 2130968993, 2130969373, 2130969376};
    /**
     * A single entry, so only position 0 is valid.
     */
    public static final int[] styleableTt = {2130968622};
    /**
     * Opens with 16843071, the only entry of styleableC, so that value is at position 0 in both
     * arrays. 16843072 follows it at position 1.
     */
    public static final int[] styleableUu = {16843071, 16843072, 2130968711, 2130968712, 2130968713, 2130968715, 2130968716, 2130968717, 2130968814, 2130968815, 2130968817, 2130968818, 2130968820};
    /**
     * Holds 42 entries, positions 0 to 41. The first seven values are the small ones, and the rest
     * rise from 2130968724 to 2130969506.
     */
    public static final int[] styleableWw = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968724, 2130968725, 2130968728, 2130968729, 2130968731, 2130968732, 2130968733, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968746, 2130968747, 2130968748, 2130968750, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968921, 2130969005, 2130969017, 2130969022, 2130969327, 2130969373, 2130969376, 2130969384, 2130969502, 2130969506};
    public static final int[] styleableM0 = {2130968723, 2130968742, 2130968743, 2130968744, 2130969344, 2130969391, 2130969393};
    public static final int[] styleableU0 = {2130969032, 2130969034, 2130969035};
    public static final int[] styleableV0 = {2130968759, 2130968762};
    public static final int[] styleableY0 = {2130968760, 2130969186, 2130969345};
    public static final int[] styleablec1 = {2130968774, 2130968775, 2130968821, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130969197, 2130969332, 2130969334, 2130969422, 2130969527, 2130969528, 2130969538};
    public static final int[] styleabled1 = {2130969081, 2130969082};
    public static final int[] styleablee1 = {16843173, 16843551, 2130968623};
    public static final int[] styleablef1 = {16843015, 2130968693, 2130968700, 2130968701};
    /**
     * Runs in step with styleablej1 through position 12 (16843072) and then splits. Here 16843551
     * is at position 13, but in styleablej1 the extra values 16843189 and 16843190 take positions
     * 13 and 14 and push 16843551 to 15. An index counted on one array is therefore off by two on
     * the other from that point on.
     */
    public static final int[] styleableg1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968626, 2130968656, 2130968657, 2130968658, 2130968719, 2130968804, 2130968887, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969217, 2130969218, 2130969260, 2130969286, 2130969558, 2130969560, 2130969573};
    /**
     * Shares many values with styleableg1 and styleablej1 but in a different mix. For example it
     * has 16842965 to 16842969 and ends with 2130969137, so positions can't be carried over from
     * either of them.
     */
    public static final int[] styleableh1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968656, 2130968657, 2130968658, 2130968719, 2130968801, 2130968804, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130969075, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969137};
    public static final int[] styleablei1 = {2130968806, 2130969290};
    /**
     * Adds 16843189, 16843190 and 2130968869 compared with styleableg1 and lacks its final
     * 2130969573. Positions therefore agree with styleableg1 only up to 12.
     */
    public static final int[] styleablej1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968626, 2130968656, 2130968657, 2130968658, 2130968719, 2130968804, 2130968869, 2130968887, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969217, 2130969218, 2130969260, 2130969286, 2130969558, 2130969560};
    public static final int[] styleablek1 = {2130969069, 2130969420};
    public static final int[] styleablel1 = {16842931, 2130969078, 2130969079, 2130969080, 2130969125, 2130969135, 2130969136};
    public static final int[] styleablem1 = {2130968633, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968856, 2130968857};
    public static final int[] styleablen1 = {2130968631, 2130968632, 2130968655, 2130968777, 2130968892, 2130968992, 2130969400, 2130969509};
    public static final int[] styleableo1 = {2130968773, 2130968906, 2130968941, 2130969005, 2130969384, 2130969389};
    public static final int[] styleablep1 = {2130968659, 2130968660};
    public static final int[] styleables1 = {16842766, 2130968650, 2130968651, 2130968670, 2130968906, 2130968921, 2130968948, 2130968949, 2130969005, 2130969015, 2130969196, 2130969309, 2130969327, 2130969373, 2130969376, 2130969384, 2130969567};
    /**
     * A single entry, equal to the first entry of styleablep1. Position 0 reads 2130968659 from
     * either array.
     */
    public static final int[] styleablet1 = {2130968659};
    public static final int[] styleablev1 = {2130969059, 2130969144};
    public static final int[] styleabley1 = {2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984};
    public static final int[] styleablez1 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968976, 2130968985, 2130968986, 2130968987, 2130969565};
    public static final int[] styleableA1 = {16843017, 16843264, 2130968989};
    public static final int[] styleableE1 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] styleableF1 = {16843173, 16844052};
    public static final int[] styleableG1 = {2130968625, 2130968687, 2130968822, 2130968846, 2130969244, 2130969328, 2130969329, 2130969330, 2130969575};
    public static final int[] styleableH1 = {2130969246, 2130969248, 2130969249};
    /**
     * Holds 18 entries and carries 16843552 and 16843553, which styleableJ1 and styleableL1 leave
     * out. Every later position here is shifted against those two arrays.
     */
    public static final int[] styleableI1 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968848, 2130968991, 2130969217, 2130969219, 2130969558, 2130969560};
    /**
     * Matches styleableL1 for positions 0 to 15 and then differs. Here 2130969577 is at position
     * 16, while styleableL1 puts 2130969576 first and moves 2130969577 to 17. Reading position 16
     * therefore gives different values from the two arrays.
     */
    public static final int[] styleableJ1 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968848, 2130968991, 2130969217, 2130969219, 2130969558, 2130969560, 2130969577, 2130969578, 2130969579, 2130969580};
    public static final int[] styleableK1 = {2130968848, 2130968887, 2130968991, 2130969067, 2130969219, 2130969260, 2130969262, 2130969263, 2130969264, 2130969265, 2130969394, 2130969558};
    /**
     * Twenty entries, positions 0 to 19. The last four values start one lower than those in
     * styleableJ1, so the two arrays' tails are offset by one position.
     */
    public static final int[] styleableL1 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968848, 2130968991, 2130969217, 2130969219, 2130969558, 2130969560, 2130969576, 2130969577, 2130969578, 2130969579};
    public static final int[] styleableM1 = {2130968991, 2130969219, 2130969220, 2130969221, 2130969235, 2130969237, 2130969238, 2130969562, 2130969563, 2130969564};
    public static final int[] styleableN1 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968656, 2130968657, 2130968658, 2130968719, 2130968804, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969195, 2130969199, 2130969203, 2130969207};
    public static final int[] styleableO1 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968880, 2130968882, 2130969200, 2130969383};
    public static final int[] styleableP1 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] styleableQ1 = {2130969029, 2130969033};
    public static final int[] styleableR1 = {16843436, 16843437};
    public static final int[] styleableS1 = {2130968643, 2130968644, 2130968645, 2130968646};
    public static final int[] styleableT1 = {2130969163, 2130969164, 2130969165, 2130969166, 2130969167};
    /**
     * A single entry, 16843296, which also appears at position 2 in styleableP3.
     */
    public static final int[] styleableU1 = {16843296};
    public static final int[] styleableW1 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968650, 2130968651, 2130968830, 2130968906, 2130969016, 2130969018, 2130969019, 2130969020, 2130969023, 2130969024, 2130969327, 2130969373, 2130969376, 2130969423, 2130969424};
    public static final int[] styleableq2 = {2130968722, 2130969344, 2130969393};
    public static final int[] styleableu2 = {16843277, 2130968858, 2130968859, 2130968860, 2130968861, 2130969232, 2130969316, 2130969592, 2130969593, 2130969594};
    public static final int[] styleableD2 = {16843191, 16843192, 16843193, 16843194, 2130969043, 2130969052, 2130969053, 2130969060, 2130969061, 2130969065};
    public static final int[] styleableO2 = {16843237, 2130968714, 2130968724, 2130968726, 2130968727, 2130968728, 2130969327, 2130969373, 2130969376, 2130969417, 2130969423, 2130969424};
    /**
     * Holds the same two values in the same order as styleableb3, as a separate object. Position 1
     * gives 2130969568 in both, and that value is also the only entry of styleablet4.
     */
    public static final int[] styleableY2 = {2130968700, 2130969568};
    public static final int[] styleableb3 = {2130968700, 2130969568};
    /**
     * Holds only 2130969373 and 2130969376. This pair appears side by side in several other
     * arrays, each time at other positions: 0 and 1 here, 7 and 8 in styleableb4, 37 and 38 in
     * styleableWw.
     */
    public static final int[] styleablee3 = {2130969373, 2130969376};
    public static final int[] styleableh3 = {16843958, 16844159, 2130969143};
    public static final int[] styleablel3 = {16842804, 16844159, 2130969143};
    public static final int[] styleablep3 = {2130968761, 2130969068};
    public static final int[] styleableq3 = {2130969226};
    public static final int[] styleables3 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] styleablet3 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609, 2130968624, 2130968807, 2130969023, 2130969024, 2130969234, 2130969381, 2130969544};
    public static final int[] styleableu3 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969308, 2130969425};
    public static final int[] styleablev3 = {2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213};
    public static final int[] styleablew3 = {2130968626, 2130968887, 2130969216, 2130969218, 2130969260, 2130969558};
    public static final int[] styleablex3 = {2130969236, 2130969239};
    public static final int[] styleabley3 = {2130968629, 2130968847, 2130969075, 2130969214, 2130969217, 2130969385};
    public static final int[] styleablez3 = {2130968862, 2130969076};
    public static final int[] styleableA3 = {2130969474, 2130969475, 2130969476};
    public static final int[] styleableB3 = {16842964, 16842973, 16843039, 2130968906, 2130968998, 2130969042, 2130969044, 2130969046, 2130969047, 2130969048, 2130969049, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969062, 2130969065, 2130969201, 2130969373, 2130969376};
    public static final int[] styleableC3 = {2130968758, 2130969473};
    public static final int[] styleableD3 = {2130968884, 2130968885, 2130968886, 2130969142, 2130969191, 2130969198, 2130969222, 2130969230, 2130969240, 2130969545, 2130969546, 2130969547};
    public static final int[] styleableE3 = {16843126, 16843465, 2130969243};
    public static final int[] styleableF3 = {2130969414};
    public static final int[] styleableG3 = {16842972, 16843551, 2130969114, 2130969217, 2130969573};
    /**
     * A single entry, 2130969186, which sits at position 1 in styleableY0.
     */
    public static final int[] styleableH3 = {2130969186};
    public static final int[] styleableJ3 = {2130969205, 2130969570};
    public static final int[] styleableK3 = {2130969245, 2130969251};
    public static final int[] styleableL3 = {16842948, 16842987, 16842993, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130969077, 2130969326, 2130969399, 2130969405};
    public static final int[] styleableM3 = {2130969038};
    public static final int[] styleableN3 = {2130968666};
    public static final int[] styleableP3 = {16842970, 16843039, 16843296, 16843364, 2130968763, 2130968800, 2130968863, 2130968995, 2130969025, 2130969074, 2130969312, 2130969313, 2130969335, 2130969336, 2130969426, 2130969434, 2130969574};
    public static final int[] styleableQ3 = {2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839};
    /**
     * Eleven entries, positions 0 to 10. Positions 0 to 6 hold the consecutive run 2130968814 to
     * 2130968820, and the pair 2130969373 and 2130969376 follows at 7 and 8.
     */
    public static final int[] styleableb4 = {2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130969373, 2130969376, 2130969423, 2130969424};
    public static final int[] styleablec4 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130968996, 2130968997, 2130969070, 2130969071, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969518, 2130969519, 2130969520, 2130969524, 2130969549, 2130969550, 2130969551, 2130969553};
    public static final int[] styleabled4 = {2130969396, 2130969397, 2130969398};
    public static final int[] styleablee4 = {16843039, 2130968608, 2130968627, 2130968647, 2130968650, 2130968651, 2130968906, 2130969192};
    public static final int[] styleablen4 = {16842930, 16843126, 16843131, 16843362, 2130969293};
    public static final int[] styleableo4 = {16842960, 2130968805};
    public static final int[] styleablep4 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * A single entry, 16843161. This value is at position 0 in styleableJ and at position 1 in
     * styleableI.
     */
    public static final int[] styleableq4 = {16843161};
    public static final int[] styleabler4 = {2130968864};
    public static final int[] styleables4 = {16843044, 16843045, 16843074, 2130969387, 2130969403, 2130969438, 2130969439, 2130969443, 2130969515, 2130969516, 2130969517, 2130969548, 2130969555, 2130969556};
    public static final int[] styleablet4 = {2130969568};
    public static final int[] styleableu4 = {16842754, 16842994, 16843087};
    public static final int[] styleablev4 = {2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969470, 2130969471, 2130969472};
    /**
     * Sixteen entries, positions 0 to 15. Twelve small values come first, then four larger ones
     * from 2130968977 to 2130969505.
     */
    public static final int[] styleablew4 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968977, 2130968986, 2130969477, 2130969505};
    public static final int[] styleableK4 = {2130969503};
    /**
     * Holds 63 entries, positions 0 to 62. The largest index constant in this class, 62, is
     * therefore exactly its last slot. Adding a value anywhere before the end moves every later
     * position up.
     */
    public static final int[] styleableM4 = {16842766, 16842906, 16843088, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968933, 2130969000, 2130969001, 2130969002, 2130969003, 2130969008, 2130969009, 2130969010, 2130969011, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969287, 2130969288, 2130969289, 2130969305, 2130969306, 2130969307, 2130969373, 2130969376, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969431, 2130969432, 2130969433};
    public static final int[] styleableW5 = {16842804, 2130968919, 2130968920};
    public static final int[] styleablea6 = {16842927, 16843072, 2130968694, 2130968771, 2130968772, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130969161, 2130969162, 2130969193, 2130969201, 2130969224, 2130969225, 2130969293, 2130969427, 2130969428, 2130969429, 2130969527, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536};
    public static final int[] styleableb6 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968650};
    public static final int[] styleablec6 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    public static final int[] styleabled6 = {16842960, 2130968640, 2130968802, 2130968803, 2130968901, 2130969076, 2130969215, 2130969260, 2130969406, 2130969557, 2130969559};
    public static final int[] styleablee6 = {2130968805, 2130969321, 2130969322, 2130969323, 2130969324};
    public static final int[] styleablef6 = {16842752, 16842970, 2130969247, 2130969250, 2130969507};
    public static final int[] styleableg6 = {16842964, 2130968650, 2130968651};
    /**
     * A single entry, 16842948. It also opens styleableg1, styleableh1, styleableN1 and
     * styleableL3, and sits at position 1 in styleableO1.
     */
    public static final int[] styleableh6 = {16842948};
    public static final int[] styleablei6 = {16842960, 16842994, 16842995};
    /**
     * From here on each field is a position, not a value. Fields declared static final int with a
     * literal are compile-time constants, so the compiler copies their value into each calling
     * class. After changing one, every user must be recompiled, or it keeps reading the old
     * position. Declarations run in name order, not by value or by array.
     */
    public static final int indexA0 = 29;
    public static final int indexA2 = 7;
    public static final int indexA4 = 3;
    public static final int indexA5 = 39;
    public static final int indexB0 = 30;
    public static final int indexB1 = 0;
    public static final int indexB2 = 8;
    public static final int indexB4 = 4;
    public static final int indexB5 = 40;
    public static final int indexC0 = 31;
    public static final int indexC1 = 1;
    public static final int indexC2 = 9;
    public static final int indexC4 = 5;
    public static final int indexC5 = 41;
    public static final int indexD0 = 32;
    public static final int indexD1 = 2;
    public static final int indexD4 = 6;
    public static final int indexD5 = 42;
    public static final int indexE0 = 33;
    public static final int indexE2 = 0;
    public static final int indexE4 = 7;
    public static final int indexE5 = 43;
    public static final int indexF0 = 34;
    public static final int indexF2 = 1;
    public static final int indexF4 = 8;
    public static final int indexF5 = 44;
    public static final int indexG0 = 35;
    public static final int indexG2 = 2;
    public static final int indexG4 = 9;
    public static final int indexG5 = 45;
    /**
     * indexH through indexS count 0 to 11, one step per letter. Several other fields, such as
     * indexX, indexl and indexv, also hold 0. Equal values stay independent positions, so merging
     * two of them ties together arrays whose layouts differ.
     */
    public static final int indexH = 0;
    public static final int indexH0 = 36;
    public static final int indexH2 = 3;
    public static final int indexH4 = 10;
    public static final int indexH5 = 46;
    public static final int indexI = 1;
    public static final int indexI0 = 37;
    public static final int indexI2 = 4;
    public static final int indexI3 = 0;
    /**
     * indexI4 is 12 while indexJ4 is 14. Neighbouring names need not hold neighbouring values, so
     * always read the number instead of inferring it from the name.
     */
    public static final int indexI4 = 12;
    public static final int indexI5 = 47;
    public static final int indexJ = 2;
    public static final int indexJ0 = 39;
    public static final int indexJ2 = 5;
    public static final int indexJ4 = 14;
    public static final int indexJ5 = 48;
    public static final int indexK = 3;
    public static final int indexK0 = 40;
    public static final int indexK2 = 6;
    public static final int indexK5 = 49;
    public static final int indexL = 4;
    public static final int indexL0 = 41;
    public static final int indexL2 = 7;
    public static final int indexL4 = 0;
    public static final int indexL5 = 50;
    public static final int indexM = 5;
    public static final int indexM2 = 8;
    public static final int indexM5 = 51;
    public static final int indexN = 6;
    public static final int indexN0 = 0;
    public static final int indexN2 = 9;
    public static final int indexN4 = 0;
    public static final int indexN5 = 52;
    public static final int indexO = 7;
    public static final int indexO0 = 1;
    public static final int indexO3 = 0;
    public static final int indexO4 = 1;
    public static final int indexO5 = 55;
    public static final int indexP = 8;
    public static final int indexP0 = 2;
    public static final int indexP2 = 0;
    public static final int indexP4 = 2;
    public static final int indexP5 = 56;
    public static final int indexQ = 9;
    public static final int indexQ0 = 3;
    public static final int indexQ2 = 1;
    public static final int indexQ4 = 3;
    public static final int indexQ5 = 57;
    public static final int indexR = 10;
    public static final int indexR0 = 4;
    public static final int indexR2 = 2;
    public static final int indexR3 = 0;
    public static final int indexR4 = 4;
    public static final int indexR5 = 58;
    public static final int indexS = 11;
    public static final int indexS0 = 5;
    public static final int indexS2 = 3;
    public static final int indexS3 = 1;
    public static final int indexS4 = 5;
    public static final int indexS5 = 59;
    public static final int indexT0 = 6;
    public static final int indexT2 = 4;
    public static final int indexT3 = 2;
    public static final int indexT4 = 6;
    public static final int indexT5 = 60;
    public static final int indexU2 = 5;
    public static final int indexU3 = 3;
    public static final int indexU4 = 7;
    public static final int indexU5 = 61;
    /**
     * In value, indexV = 3 comes right after indexX, indexY and indexZ (0, 1, 2), even though its
     * name sorts ahead of theirs.
     */
    public static final int indexV = 3;
    public static final int indexV1 = 0;
    public static final int indexV2 = 6;
    public static final int indexV3 = 4;
    public static final int indexV4 = 8;
    /**
     * At 62, the highest value of any index constant here. Only an array of at least 63 entries
     * can take it: styleableM4 has exactly 63, and styleableBb has 125. With a shorter array,
     * reading this position throws ArrayIndexOutOfBoundsException.
     */
    public static final int indexV5 = 62;
    public static final int indexW0 = 0;
    public static final int indexW2 = 10;
    public static final int indexW3 = 5;
    public static final int indexW4 = 9;
    public static final int indexX = 0;
    public static final int indexX0 = 1;
    public static final int indexX1 = 0;
    public static final int indexX2 = 11;
    public static final int indexX3 = 6;
    public static final int indexX4 = 10;
    /**
     * The fields whose names end in 5 count 0, 1 and 2 at X5, Y5 and Z5. They resume at 13 with
     * a5, rise by one per letter through z5 and A5 to N5 = 52, and continue from O5 = 55 to V5 =
     * 62. No name ending in 5 holds 3 to 12, 53 or 54.
     */
    public static final int indexX5 = 0;
    public static final int indexY = 1;
    public static final int indexY1 = 1;
    public static final int indexY3 = 7;
    public static final int indexY4 = 11;
    public static final int indexY5 = 1;
    public static final int indexZ = 2;
    public static final int indexZ0 = 0;
    public static final int indexZ1 = 2;
    public static final int indexZ2 = 0;
    public static final int indexZ3 = 8;
    public static final int indexZ4 = 12;
    public static final int indexZ5 = 2;
    public static final int indexa0 = 3;
    public static final int indexa1 = 1;
    public static final int indexa2 = 3;
    public static final int indexa3 = 1;
    public static final int indexa4 = 9;
    public static final int indexa5 = 13;
    public static final int indexb0 = 4;
    public static final int indexb1 = 2;
    public static final int indexb2 = 4;
    public static final int indexb5 = 14;
    public static final int indexc0 = 5;
    public static final int indexc2 = 5;
    public static final int indexc3 = 0;
    public static final int indexc5 = 15;
    public static final int indexd0 = 6;
    public static final int indexd2 = 6;
    public static final int indexd3 = 1;
    public static final int indexd5 = 16;
    public static final int indexe0 = 7;
    public static final int indexe2 = 7;
    public static final int indexe5 = 17;
    public static final int indexf0 = 8;
    public static final int indexf2 = 8;
    public static final int indexf3 = 0;
    public static final int indexf4 = 0;
    public static final int indexf5 = 18;
    public static final int indexg0 = 9;
    public static final int indexg2 = 9;
    public static final int indexg3 = 1;
    public static final int indexg4 = 1;
    public static final int indexg5 = 19;
    public static final int indexh0 = 10;
    public static final int indexh2 = 10;
    public static final int indexh4 = 2;
    public static final int indexh5 = 20;
    public static final int indexi0 = 11;
    public static final int indexi2 = 11;
    public static final int indexi3 = 0;
    public static final int indexi4 = 3;
    public static final int indexi5 = 21;
    public static final int indexj0 = 12;
    public static final int indexj2 = 12;
    public static final int indexj3 = 1;
    public static final int indexj4 = 4;
    public static final int indexj5 = 22;
    public static final int indexk0 = 13;
    public static final int indexk2 = 13;
    public static final int indexk3 = 2;
    public static final int indexk4 = 5;
    public static final int indexk5 = 23;
    /**
     * indexl through indexs count 0 to 7, one per letter. Seven is the last slot of an eight-entry
     * array such as styleableG or styleableK.
     */
    public static final int indexl = 0;
    public static final int indexl0 = 14;
    public static final int indexl2 = 14;
    public static final int indexl4 = 6;
    public static final int indexl5 = 24;
    public static final int indexm = 1;
    public static final int indexm0 = 15;
    public static final int indexm2 = 15;
    public static final int indexm3 = 0;
    public static final int indexm4 = 7;
    public static final int indexm5 = 25;
    public static final int indexn = 2;
    public static final int indexn0 = 16;
    public static final int indexn2 = 16;
    public static final int indexn3 = 1;
    public static final int indexn5 = 26;
    public static final int indexo = 3;
    public static final int indexo0 = 17;
    public static final int indexo2 = 19;
    public static final int indexo3 = 2;
    public static final int indexo5 = 27;
    public static final int indexp = 4;
    public static final int indexp0 = 18;
    public static final int indexp2 = 20;
    public static final int indexp5 = 28;
    public static final int indexq = 5;
    public static final int indexq0 = 19;
    /**
     * Zero and one are the first and second positions. For a two-entry array such as styleableU or
     * styleabled1 they are the only valid ones, and anything higher throws.
     */
    public static final int indexq1 = 0;
    public static final int indexq5 = 29;
    public static final int indexr = 6;
    public static final int indexr0 = 20;
    public static final int indexr1 = 1;
    public static final int indexr2 = 0;
    public static final int indexr3 = 0;
    public static final int indexr5 = 30;
    public static final int indexs = 7;
    public static final int indexs0 = 21;
    public static final int indexs2 = 1;
    public static final int indexs5 = 31;
    public static final int indext0 = 22;
    public static final int indext2 = 2;
    public static final int indext5 = 32;
    public static final int indexu0 = 23;
    public static final int indexu1 = 0;
    public static final int indexu5 = 33;
    /**
     * indexv = 0 and indexw = 1 restart from zero, independent of the run indexl through indexs
     * just above.
     */
    public static final int indexv = 0;
    public static final int indexv0 = 24;
    public static final int indexv2 = 1;
    public static final int indexv5 = 34;
    public static final int indexw = 1;
    public static final int indexw0 = 25;
    public static final int indexw1 = 0;
    public static final int indexw2 = 2;
    public static final int indexw5 = 35;
    public static final int indexx0 = 26;
    public static final int indexx1 = 1;
    public static final int indexx2 = 3;
    public static final int indexx4 = 0;
    public static final int indexx5 = 36;
    public static final int indexy0 = 27;
    public static final int indexy2 = 4;
    public static final int indexy4 = 1;
    public static final int indexy5 = 37;
    public static final int indexz0 = 28;
    /**
     * indexz2 is 6 while indexy2 is 4, and indexo2 is 19 after indexn2 = 16. Position values
     * inside one name pattern skip numbers, so a new constant must be counted from the array
     * itself.
     */
    public static final int indexz2 = 6;
    public static final int indexz4 = 2;
    /**
     * Ends the lowercase run of the names ending in 5 at 38. The next value, indexA5 = 39, is
     * declared earlier in the file because capitals sort before lowercase.
     */
    public static final int indexz5 = 38;
}
