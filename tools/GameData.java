import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Writes the game's data packs into the assets folder given as the argument:
 *   java -Djava.awt.headless=true GameData.java src/main/assets
 * "text": one text entry per language, in GLLib's language order (EN DE FR IT ES BR PT JP CN KR RU
 * TR PL CZ NL; the last eight carry the English text). "data": entries 0..33 the sprite data by
 * sprite id (0 the tiles, 1 the actors, 2 and 5 the two zombie kinds, 3 the pickups, 4 the
 * effects, 6..10 and 13 the other enemies, 12 the HUD, 15 the gun's flash and the
 * bars, 17 the survivors, 18 the footprints, 19 the text's colours, 20 the gauges, 21 the
 * objects, 22 the traps, 23 the roofs, 24 the markers, 25 the mounted gun, 26 the terminal, 27
 * the hint arrows, 28 the lever, 31 the blasts, 32 the pending mark, 33 the blood pools; the
 * others empty), 34 the bitmap font (DejaVu Sans Bold of this machine, rasterised to one bit a
 * pixel), then level 0 as
 * four entries: its map, its actors, its room size and its parameter tables (GameState's T_x
 * order, the last the level's scripts). All integers little-endian.
 */
public class GameData {

    static final String[][] TEXTS = {
        {"LOADING", "PLAY", "EXIT", "RESUME", "MAIN MENU", "PAUSED", "GAME OVER", "LEVEL COMPLETE", "ZOMBIES AHEAD!", "MORE GAMES",
            "BRING THE SURVIVORS HERE", "THE SURVIVORS ARE SAFE", "%0%1:%2%3.%4%5", "TIME IS UP", "THE NEST IS CLEAR", "YOU MADE IT OUT",
            "USE THE GUN"},
        {"LADEN", "SPIELEN", "BEENDEN", "FORTSETZEN", "HAUPTMENÜ", "PAUSE", "SPIEL VORBEI", "LEVEL GESCHAFFT", "ZOMBIES VORAUS!", "WEITERE SPIELE",
            "BRING DIE ÜBERLEBENDEN HIERHER", "DIE ÜBERLEBENDEN SIND SICHER", "%0%1:%2%3.%4%5", "DIE ZEIT IST UM", "DAS NEST IST LEER",
            "DU BIST DRAUSSEN", "BENUTZE DAS GESCHÜTZ"},
        {"CHARGEMENT", "JOUER", "QUITTER", "REPRENDRE", "MENU PRINCIPAL", "PAUSE", "PARTIE TERMINÉE", "NIVEAU TERMINÉ", "ZOMBIES EN VUE !", "PLUS DE JEUX",
            "AMENEZ LES SURVIVANTS ICI", "LES SURVIVANTS SONT À L'ABRI", "%0%1:%2%3.%4%5", "LE TEMPS EST ÉCOULÉ", "LE NID EST VIDE",
            "VOUS ÊTES SORTI", "UTILISEZ LA MITRAILLEUSE"},
        {"CARICAMENTO", "GIOCA", "ESCI", "RIPRENDI", "MENU PRINCIPALE", "PAUSA", "FINE PARTITA", "LIVELLO COMPLETATO", "ZOMBI IN ARRIVO!", "ALTRI GIOCHI",
            "PORTA QUI I SOPRAVVISSUTI", "I SOPRAVVISSUTI SONO AL SICURO", "%0%1:%2%3.%4%5", "TEMPO SCADUTO", "IL NIDO È VUOTO",
            "CE L'HAI FATTA", "USA LA MITRAGLIATRICE"},
        {"CARGANDO", "JUGAR", "SALIR", "CONTINUAR", "MENÚ PRINCIPAL", "PAUSA", "FIN DEL JUEGO", "NIVEL COMPLETADO", "¡ZOMBIS DELANTE!", "MÁS JUEGOS",
            "TRAE AQUÍ A LOS SUPERVIVIENTES", "LOS SUPERVIVIENTES ESTÁN A SALVO", "%0%1:%2%3.%4%5", "SE ACABÓ EL TIEMPO", "EL NIDO ESTÁ VACÍO",
            "¡HAS SALIDO!", "USA LA AMETRALLADORA"},
        {"CARREGANDO", "JOGAR", "SAIR", "CONTINUAR", "MENU PRINCIPAL", "PAUSADO", "FIM DE JOGO", "FASE COMPLETA", "ZUMBIS À FRENTE!", "MAIS JOGOS",
            "TRAGA OS SOBREVIVENTES AQUI", "OS SOBREVIVENTES ESTÃO SALVOS", "%0%1:%2%3.%4%5", "O TEMPO ACABOU", "O NINHO ESTÁ VAZIO",
            "VOCÊ ESCAPOU", "USE A METRALHADORA"},
        {"CARREGANDO", "JOGAR", "SAIR", "CONTINUAR", "MENU PRINCIPAL", "PAUSADO", "FIM DO JOGO", "NÍVEL CONCLUÍDO", "ZOMBIES À FRENTE!", "MAIS JOGOS",
            "TRAGA OS SOBREVIVENTES PARA AQUI", "OS SOBREVIVENTES ESTÃO A SALVO", "%0%1:%2%3.%4%5", "O TEMPO ACABOU", "O NINHO ESTÁ VAZIO",
            "CONSEGUIU SAIR", "USE A METRALHADORA"},
    };
    static final int LANGUAGES = 15;

    static final int TILE = 24;
    // Tile kinds 1..4: grass, road, building, water.
    static final int[] TILE_COLOURS = {0xFF3A7D32, 0xFF505050, 0xFF8B5A2B, 0xFF2060C0};
    // Object kinds 0..2: player, zombie, item, as width, height, colour.
    static final int[][] OBJECTS = {{20, 40, 0xFFF0D000}, {20, 40, 0xFFC02020}, {12, 12, 0xFF20C0C0}};

    static ByteArrayOutputStream out;

    static void u8(int v) { out.write(v); }
    static void u16(int v) { out.write(v); out.write(v >> 8); }
    static void u32(int v) { u16(v); u16(v >>> 16); }

    static byte[] take() { byte[] b = out.toByteArray(); out = new ByteArrayOutputStream(); return b; }

    // A pack of one sub-pack: counts, the sub-pack's first entry, the entries' offsets (one more
    // than entries), then each entry as a MIME byte (0) and its bytes.
    static byte[] pack(List<byte[]> entries) {
        int n = entries.size();
        int offset = 6 + 4 * (n + 1);
        u16(n); u16(1); u16(0);
        for (byte[] e : entries) { u32(offset); offset += 1 + e.length; }
        u32(offset);
        for (byte[] e : entries) { u8(0); out.write(e, 0, e.length); }
        return take();
    }

    static byte[] text(String[] strings) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        u16(strings.length);
        for (String s : strings) { byte[] b = s.getBytes("UTF-8"); data.write(b, 0, b.length); u16(data.size()); }
        byte[] d = data.toByteArray();
        out.write(d, 0, d.length);
        return take();
    }

    /**
     * Sprite data (TileMap.loadSprite): modules as type, colour, width, height; one palette; frames
     * as lists of module, x, y, flags; animations as lists of frame, ticks, x, y, flags.
     */
    static byte[] sprite(int[][] modules, int[] palette, int[][][] frames, int[][][] anims) {
        u16(modules.length);
        for (int[] m : modules) { u8(0); u8(m[0]); u16(m[1]); u16(m[2]); }
        u8(1); u8(palette.length);
        for (int c : palette) u32(c);
        u16(frames.length);
        for (int[][] f : frames) { u8(f.length); for (int[] fm : f) { u16(fm[0]); u16(fm[1]); u16(fm[2]); u8(0); } }
        u16(anims.length);
        for (int[][] a : anims) { u8(a.length); for (int[] af : a) { u16(af[0]); u8(af[1]); u16(0); u16(0); u8(0); } }
        return take();
    }

    static byte[] tiles() {
        int n = TILE_COLOURS.length;
        int[][] modules = new int[n][];
        int[][][] frames = new int[n][][];
        for (int i = 0; i < n; i++) { modules[i] = new int[] {i, TILE, TILE}; frames[i] = new int[][] {{i, 0, 0}}; }
        return sprite(modules, TILE_COLOURS, frames, new int[0][][]);
    }

    // The hero's directions 0..7 (east, north-east, north, ... as GameState counts them).
    static final int[] DX = {1, 1, 0, -1, -1, -1, 0, 1};
    static final int[] DY = {0, -1, -1, -1, 0, 1, 1, 1};
    // The walk and run animations face up, down, left, right (Actor.classifyFlags).
    static final int[] FACING = {2, 6, 4, 0};

    /**
     * The actors' sprite data: the hero, a yellow body with a dark mark on the side he faces and,
     * armed, a grey gun pointing that way. Frame ((armed * 8 + direction) * 2 + step) lifts the
     * body by two pixels on step 1. Animations as the actors' code picks them (Actor.pickAnimation):
     * 48..51 walk and 52..55 run (up, down, left, right), 56..63 stand (directions 0..7), 64..79
     * the same armed; 543..574 on a mounted gun; the others (the other moves: dash, reload,
     * strike, ...) stand facing down for 8 ticks.
     */
    static byte[] actors() {
        int[][] modules = {{0, 20, 40}, {1, 6, 6}, {2, 10, 4}};
        int[] palette = {0xFFF0D000, 0xFF202020, 0xFF808080};
        int[][][] frames = new int[32][][];
        for (int armed = 0; armed < 2; armed++) {
            for (int d = 0; d < 8; d++) {
                for (int step = 0; step < 2; step++) {
                    int lift = 2 * step;
                    int[] body = {0, -10, -40 - lift};
                    int[] mark = {1, 6 * DX[d] - 3, -30 - lift + 6 * DY[d] - 3};
                    int[] gun = {2, 12 * DX[d] - 5, -20 - lift + 12 * DY[d] - 2};
                    frames[(armed * 8 + d) * 2 + step] = armed == 1 ? new int[][] {body, mark, gun} : new int[][] {body, mark};
                }
            }
        }
        int[][][] anims = new int[575][][];
        for (int i = 0; i < anims.length; i++) {
            anims[i] = new int[][] {{12, 8}};
        }
        // On a mounted gun (Actor.pickAnimation's modes 20 to 23: 543 mounting, 551 aiming, 559
        // firing, 567 reloading, + the gun's facing 0..7) he stands armed facing its way.
        for (int d = 0; d < 8; d++) {
            int frame = (8 + d) * 2;
            anims[543 + d] = new int[][] {{frame + 1, 4}, {frame, 4}};
            anims[551 + d] = new int[][] {{frame, 0}};
            anims[559 + d] = new int[][] {{frame + 1, 2}, {frame, 2}};
            anims[567 + d] = new int[][] {{frame + 1, 8}, {frame, 8}};
        }
        for (int armed = 0; armed < 2; armed++) {
            int base = armed * 8;
            for (int f = 0; f < 4; f++) {
                int frame = (base + FACING[f]) * 2;
                anims[48 + armed * 24 + f] = new int[][] {{frame, 4}, {frame + 1, 4}};
                anims[52 + armed * 24 + f] = new int[][] {{frame, 2}, {frame + 1, 2}};
            }
            for (int d = 0; d < 8; d++) {
                anims[56 + armed * 8 + d] = new int[][] {{(base + d) * 2, 0}};
            }
        }
        return sprite(modules, palette, frames, anims);
    }

    // The sprite data's module types: 0 a plain rectangle, 1 a hit box's flags (drawn as nothing;
    // the rectangles after it in the frame carry its flags, as Actor.findHitTile reads them).
    static final int[] UDX = {0, 0, -1, 1};
    static final int[] UDY = {-1, 1, 0, 0};

    // A sprite with module types (type, colour, width, height).
    static byte[] sprite2(int[][] modules, int[] palette, int[][][] frames, int[][][] anims) {
        return sprite2(modules, new int[][] {palette}, frames, anims);
    }

    // The same with several palettes.
    static byte[] sprite2(int[][] modules, int[][] palettes, int[][][] frames, int[][][] anims) {
        u16(modules.length);
        for (int[] m : modules) { u8(m[0]); u8(m[1]); u16(m[2]); u16(m[3]); }
        u8(palettes.length); u8(palettes[0].length);
        for (int[] palette : palettes) for (int c : palette) u32(c);
        u16(frames.length);
        for (int[][] f : frames) { u8(f.length); for (int[] fm : f) { u16(fm[0]); u16(fm[1]); u16(fm[2]); u8(fm.length > 3 ? fm[3] : 0); } }
        u16(anims.length);
        for (int[][] a : anims) { u8(a.length); for (int[] af : a) { u16(af[0]); u8(af[1]); u16(0); u16(0); u8(0); } }
        return take();
    }

    /**
     * A zombie kind (sprites 2 and 5): a body in its colour with dark eyes on the side it faces
     * (directions 0..3 up, down, left, right as Actor.getInputDirection gives them), arms reaching
     * out when it lunges, grabs or strikes, pale when hurt, lying when dead. Each frame starts
     * with the hit box flags 1 (its one part). The animations follow the type table's columns:
     * 0 idle, 4 walk, 8 lunge, 12 grab, 16 hurt, 20 halt, 24 strike, 28 and 36 dead (the AI type 1
     * lies in 28), 32 dying, 44 recover (each + direction), 40 blood, 41 the spit it throws, 42
     * and 43 a torn piece flying and landed, 183..186 the fall and 187 the corpse
     * (Actor.getFrameOffset); the others stand.
     */
    static byte[] zombies(int body, int eyes) {
        int[][] modules = {{1, 2, 0, 0}, {0, 0, 20, 36}, {0, 1, 6, 6}, {0, 0, 14, 4}, {0, 0, 36, 10}, {0, 3, 8, 8}, {0, 4, 8, 8},
            {0, 5, 20, 36}, {0, 3, 5, 5}};
        int[] palette = {body, eyes, 0x00000000, 0xFFB00000, 0xFF60E020, 0xFFF0E0E0};
        int[][][] frames = new int[23][][];
        for (int d = 0; d < 4; d++) {
            int[] eye = {2, 6 * UDX[d] - 3, -28 + 6 * UDY[d] - 3};
            int[] arms = {3, UDX[d] < 0 ? -24 : UDX[d] > 0 ? 10 : -7, -24 + 8 * UDY[d]};
            frames[d * 4] = new int[][] {{0, 0, 0, 1}, {1, -10, -36}, eye};
            frames[d * 4 + 1] = new int[][] {{0, 0, 0, 1}, {1, -10, -38}, {2, eye[1], eye[2] - 2}};
            frames[d * 4 + 2] = new int[][] {{0, 0, 0, 1}, {1, -10, -36}, eye, arms};
            frames[d * 4 + 3] = new int[][] {{0, 0, 0, 1}, {7, -10, -36}, eye};
        }
        frames[16] = new int[][] {{0, 0, 0, 1}, {4, -18, -10}};
        frames[17] = new int[][] {{4, -18, -10}};
        frames[18] = new int[][] {{5, -4, -4}};
        frames[19] = new int[][] {{5, -6, -6}, {5, -2, -2}};
        frames[20] = new int[][] {{6, -4, -4}};
        frames[21] = new int[][] {{8, -2, -2}};
        frames[22] = new int[][] {{8, -2, 0}};
        int[][][] anims = new int[188][][];
        for (int i = 0; i < anims.length; i++) anims[i] = new int[][] {{4, 8}};
        for (int d = 0; d < 4; d++) {
            int f = d * 4;
            anims[d] = new int[][] {{f, 8}};
            anims[4 + d] = new int[][] {{f, 4}, {f + 1, 4}};
            anims[8 + d] = new int[][] {{f + 2, 4}, {f + 2, 4}};
            anims[12 + d] = new int[][] {{f + 2, 8}};
            anims[16 + d] = new int[][] {{f + 3, 4}, {f + 3, 4}};
            anims[20 + d] = new int[][] {{f, 8}};
            anims[24 + d] = new int[][] {{f + 2, 6}, {f, 4}};
            anims[28 + d] = new int[][] {{16, 8}};
            anims[44 + d] = new int[][] {{f, 8}};
            anims[32 + d] = new int[][] {{f + 3, 4}, {16, 6}};
            anims[36 + d] = new int[][] {{16, 8}};
            anims[183 + d] = new int[][] {{16, 6}};
        }
        anims[40] = new int[][] {{18, 3}, {19, 3}};
        anims[41] = new int[][] {{20, 4}};
        anims[42] = new int[][] {{21, 4}};
        anims[43] = new int[][] {{22, 8}};
        anims[187] = new int[][] {{17, 20}};
        return sprite2(modules, palette, frames, anims);
    }

    /*
     * The other enemies' sprites, built from lists: modules as type, colour, width,
     * height; frames as lists of module, x, y, flags; animations as lists of frame, ticks.
     */
    static List<int[]> modules;
    static List<int[][]> frames;
    static int[][][] anims;

    static int module(int type, int colour, int w, int h) { modules.add(new int[] {type, colour, w, h}); return modules.size() - 1; }
    static int frame(int[]... parts) { frames.add(parts); return frames.size() - 1; }

    // Colours 0..5 of an enemy sprite: none, blood, spit, pale, the fallen body, the dark eyes;
    // then a body colour for each look.
    static final int[] ENEMY_COLOURS = {0x00000000, 0xFFB00000, 0xFF60E020, 0xFFF0E0E0, 0xFF505050, 0xFF200010};

    /*
     * A look's animations, from its base (the type row's columns point at them, + direction 0..3
     * up, down, left, right): 0 idle, 4 walk, 8 lunge, 12 grab, 16 hurt, 20 halt, 24 strike, 28
     * dying, 32 dead, 36 recover, 40 leap (long, for the leap of the AI types 4 and 6), 44 roar.
     */
    static final int LOOK = 48;
    static final int LOOKS_BASE = 200;

    /**
     * An enemy sprite of one to three looks (body colours), each at LOOKS_BASE + LOOK * look, and
     * the animations that the enemies' code fixes by number, in the first look or neutral: 0..3
     * idle, 12..15 the thrower's volley and its glob (12, the glob alone), 20..23 halt, 40 blood,
     * 41 spit, 42 and 43 a torn piece flying and landed, 153..156 idle, 183..186 the fall and 187
     * the corpse. Each frame of a body starts with the hit box flags 1 (its one part).
     */
    static void enemyLooks(int... bodies) {
        modules = new ArrayList<int[]>();
        frames = new ArrayList<int[][]>();
        anims = new int[LOOKS_BASE + LOOK * 3][][];
        int flag = module(1, 0, 0, 0);
        int eye = module(0, 5, 6, 6);
        int pale = module(0, 3, 20, 36);
        int fallen = module(0, 4, 36, 10);
        int glob = module(0, 2, 8, 8);
        int blood = module(0, 1, 8, 8);
        int piece = module(0, 1, 5, 5);
        int lyingFrame = frame(new int[] {fallen, -18, -10});
        anims[40] = new int[][] {{frame(new int[] {blood, -4, -4}), 3}, {frame(new int[] {blood, -6, -6}, new int[] {blood, -2, -2}), 3}};
        anims[41] = new int[][] {{frame(new int[] {glob, -4, -4}), 4}};
        anims[42] = new int[][] {{frame(new int[] {piece, -2, -2}), 4}};
        anims[43] = new int[][] {{frame(new int[] {piece, -2, 0}), 8}};
        for (int d = 0; d < 4; d++) anims[183 + d] = new int[][] {{lyingFrame, 6}};
        anims[187] = new int[][] {{lyingFrame, 20}};
        for (int look = 0; look < bodies.length; look++) {
            int body = module(0, 6 + look, 20, 36);
            int arms = module(0, 6 + look, 14, 4);
            int lying = module(0, 6 + look, 36, 10);
            int base = LOOKS_BASE + LOOK * look;
            int dead = frame(new int[] {lying, -18, -10});
            for (int d = 0; d < 4; d++) {
                int[] e = {eye, 6 * UDX[d] - 3, -28 + 6 * UDY[d] - 3};
                int[] a = {arms, UDX[d] < 0 ? -24 : UDX[d] > 0 ? 10 : -7, -24 + 8 * UDY[d]};
                int stand = frame(new int[] {flag, 0, 0, 1}, new int[] {body, -10, -36}, e);
                int step = frame(new int[] {flag, 0, 0, 1}, new int[] {body, -10, -38}, new int[] {eye, e[1], e[2] - 2});
                int reach = frame(new int[] {flag, 0, 0, 1}, new int[] {body, -10, -36}, e, a);
                int hurt = frame(new int[] {flag, 0, 0, 1}, new int[] {pale, -10, -36}, e);
                int[][][] set = {{{stand, 8}}, {{stand, 4}, {step, 4}}, {{reach, 4}, {reach, 4}}, {{reach, 8}}, {{hurt, 4}, {hurt, 4}},
                    {{stand, 8}}, {{reach, 6}, {stand, 4}}, {{hurt, 4}, {dead, 6}}, {{dead, 8}}, {{stand, 8}}, {{reach, 8}, {reach, 8}},
                    {{reach, 6}, {step, 6}, {reach, 6}}};
                for (int i = 0; i < set.length; i++) anims[base + 4 * i + d] = set[i];
                if (look == 0) {
                    anims[d] = anims[153 + d] = anims[20 + d] = set[0];
                    anims[12 + d] = d == 0 ? new int[][] {{frame(new int[] {glob, -4, -4}), 6}}
                        : new int[][] {{frame(new int[] {flag, 0, 0, 1}, new int[] {body, -10, -36}, e, new int[] {glob, -4, -48}), 6}};
                }
            }
        }
        for (int i = 0; i < anims.length; i++) if (anims[i] == null) anims[i] = anims[LOOKS_BASE];
    }

    static byte[] looks(int... bodies) {
        enemyLooks(bodies);
        return enemySprite(bodies);
    }

    // Two palettes: the looks, and the same darker (the fallen AI type 3, and the last palette
    // an enemy takes while its state 24 has flag 16, Actor.render).
    static byte[] enemySprite(int... bodies) {
        int[][] palettes = new int[2][ENEMY_COLOURS.length + bodies.length];
        for (int p = 0; p < 2; p++) {
            System.arraycopy(ENEMY_COLOURS, 0, palettes[p], 0, ENEMY_COLOURS.length);
            for (int i = 0; i < bodies.length; i++) palettes[p][ENEMY_COLOURS.length + i] = p == 0 ? bodies[i] : 0xFF000000 | (bodies[i] >> 1 & 0x7F7F7F);
        }
        return sprite2(modules.toArray(new int[0][]), palettes, frames.toArray(new int[0][][]), anims);
    }

    /*
     * The charger (AI type 12, sprite 6): its look, and what its code fixes by number (+ direction):
     * 24 winding up to charge, 28 charging (arms ahead, one step), 32 striking the hero it ran
     * into, 36 reeling from a wall, 42 dazed; its torn pieces at 46 and 47.
     */
    static byte[] charger(int body) {
        enemyLooks(body);
        int bodyModule = 7;
        int arms = module(0, 6, 30, 6);
        int star = module(0, 3, 6, 6);
        int[][][] kept = {anims[42], anims[43]};
        for (int d = 0; d < 4; d++) {
            int[] e = {1, 6 * UDX[d] - 3, -28 + 6 * UDY[d] - 3};
            int[] a = {arms, UDX[d] < 0 ? -40 : UDX[d] > 0 ? 10 : -15, -22 + 10 * UDY[d]};
            int crouch = frame(new int[] {0, 0, 0, 1}, new int[] {bodyModule, -10, -30}, e);
            int rush = frame(new int[] {0, 0, 0, 1}, new int[] {bodyModule, -10, -34}, e, a);
            int dazed = frame(new int[] {0, 0, 0, 1}, new int[] {bodyModule, -10, -36}, new int[] {star, -14, -46}, new int[] {star, 8, -46});
            anims[24 + d] = new int[][] {{crouch, 6}, {crouch, 6}};
            anims[28 + d] = new int[][] {{rush, 3}, {crouch, 3}};
            anims[32 + d] = new int[][] {{rush, 6}, {rush, 6}};
            anims[36 + d] = new int[][] {{dazed, 8}};
            anims[42 + d] = new int[][] {{dazed, 6}, {crouch, 6}};
        }
        anims[46] = kept[0];
        anims[47] = kept[1];
        return enemySprite(body);
    }

    /*
     * The special enemy (AI type 13, sprite 7), big and facing down: its look at LOOKS_BASE, and
     * what its code fixes by number: 0 waiting, 5..8 winding up (by where the hero stands on the
     * screen), 29..32 raised, 13..16 the slam (its frame reaches 90 pixels round it), 25..28
     * after it, 17 and 18 a roar, 38..41 calling (its others come), 42..45 after it, 35 and 36
     * casting, 37 what strikes the hero, 50..53 after it, 23 falling and 24 lying; 40 blood, 41
     * spit, its torn pieces at 46 and 47.
     */
    static byte[] special(int body) {
        enemyLooks(body);
        int big = module(0, 6, 40, 60);
        int raised = module(0, 6, 12, 20);
        int slam = module(0, 3, 180, 16);
        int bolt = module(0, 2, 10, 60);
        int lying = module(0, 6, 60, 16);
        int eyes = module(0, 1, 8, 6);
        int stand = frame(new int[] {0, 0, 0, 1}, new int[] {big, -20, -60}, new int[] {eyes, -12, -50}, new int[] {eyes, 4, -50});
        int arms = frame(new int[] {0, 0, 0, 1}, new int[] {big, -20, -60}, new int[] {eyes, -12, -50}, new int[] {eyes, 4, -50},
            new int[] {raised, -34, -80}, new int[] {raised, 22, -80});
        // The slam's reach is read as x, y, width, height from the frame's rectangle mirrored
        // (Actor.updateHeroTargeting, state 45): two marks that draw nothing make it 90 pixels
        // round the enemy.
        int mark = module(0, 0, 1, 1);
        int down = frame(new int[] {0, 0, 0, 1}, new int[] {slam, -90, -8}, new int[] {big, -20, -60}, new int[] {eyes, -12, -50},
            new int[] {mark, -180, -90}, new int[] {mark, -180, 179});
        int strike = frame(new int[] {bolt, -5, -60});
        int fallen = frame(new int[] {lying, -30, -16});
        int[][][] kept = {anims[40], anims[41], anims[42], anims[43]};
        for (int a = 0; a < anims.length; a++) anims[a] = new int[][] {{stand, 8}};
        for (int i = 0; i < 4; i++) {
            anims[5 + i] = anims[29 + i] = anims[38 + i] = new int[][] {{arms, 8}};
            anims[13 + i] = new int[][] {{down, 4}, {down, 4}};
            anims[25 + i] = anims[42 + i] = anims[50 + i] = new int[][] {{stand, 6}, {stand, 6}};
        }
        anims[17] = anims[18] = anims[35] = anims[36] = new int[][] {{arms, 6}, {stand, 6}};
        anims[37] = new int[][] {{strike, 4}, {strike, 4}};
        anims[23] = new int[][] {{fallen, 10}};
        anims[24] = new int[][] {{fallen, 20}};
        anims[40] = kept[0];
        anims[41] = kept[1];
        anims[46] = kept[2];
        anims[47] = kept[3];
        return enemySprite(body);
    }

    /*
     * The other enemies' sprites by id, their looks by the AI types of ENEMIES: 6 the charger
     * (orange), 7 the special enemy (black), 8 the thrower (olive), the brute (dark red) and
     * AI type 10 (hot pink), 9 the leaper (teal), AI type 11 (lavender) and 3 (salmon), 10 the
     * stalker (slate), AI type 14 (dark cyan) and the crawler (sand), 13 the ghosts 5 (white)
     * and 7 (ice blue); the other kinds' are lowerSprite's.
     */
    static byte[] enemies(int id) {
        switch (id) {
        case 6: return charger(0xFFFF8C00);
        case 7: return special(0xFF303030);
        case 8: return looks(0xFFB0B020, 0xFF701010, 0xFFFF70D0);
        case 9: return looks(0xFF20E0A0, 0xFFA080FF, 0xFFF08080);
        case 10: return looks(0xFF203838, 0xFF008080, 0xFFD8C080);
        case 13: return looks(0xFFE8E8FF, 0xFF90D0FF);
        default: return lowerSprite(id);
        }
    }

    // Sprite 15: the flash over the hero as a gun fires (frame 5 as Actor.drawOverlay draws it, at
    // his chest) and the bars (frame 37, which Actor.paintSprite stretches along a gate or a line
    // on the floor, 10 pixels thick); the other frames empty.
    static byte[] flashAndBars() {
        int[][][] frames = new int[38][][];
        for (int i = 0; i < frames.length; i++) frames[i] = new int[0][];
        frames[5] = new int[][] {{0, -7, -7}, {1, -3, -3}};
        frames[37] = new int[][] {{2, 0, 0}};
        return sprite2(new int[][] {{0, 0, 14, 14}, {0, 1, 6, 6}, {0, 2, 10, 10}}, new int[] {0xFFFFD040, 0xFFFFFFF0, 0xFFC8C8D0}, frames, new int[0][][]);
    }

    // The pickups (sprite 3), centred on their place: 0 a health pack, 1 an ammo box, 2 a machine gun.
    static byte[] items() {
        int[][] modules = {{0, 0, 16, 16}, {0, 1, 10, 4}, {0, 1, 4, 10}, {0, 2, 16, 10}, {0, 3, 20, 6}, {0, 4, 4, 6}};
        int[] palette = {0xFFF0F0F0, 0xFFD02020, 0xFFD09020, 0xFF20C0C0, 0xFF106060};
        int[][][] frames = {
            {{0, -8, -8}, {1, -5, -2}, {2, -2, -5}},
            {{3, -8, -5}},
            {{4, -10, -3}, {5, -8, 3}},
        };
        return sprite2(modules, palette, frames, new int[][][] {{{0, 8}}, {{1, 8}}, {{2, 8}}});
    }

    // The blood pool a falling zombie leaves (sprite 33, Actor.drawEntity): animations 0..3, one
    // for each direction of the fall, the pool spreading under it.
    static byte[] pools() {
        int[][] modules = {{0, 0, 12, 4}, {0, 0, 24, 6}, {0, 0, 36, 8}};
        int[][][] frames = {{{0, -6, -2}}, {{1, -12, -3}}, {{2, -18, -4}}};
        int[][][] anims = new int[4][][];
        for (int i = 0; i < anims.length; i++) anims[i] = new int[][] {{0, 2}, {1, 2}, {2, 2}};
        return sprite2(modules, new int[] {0xFF700010}, frames, anims);
    }

    // The effects (sprite 4): anim 7 the spark of a shot that hits nothing; the others the same.
    static byte[] effects() {
        int[][] modules = {{0, 0, 6, 6}, {0, 0, 2, 2}};
        int[][][] frames = {{{0, -3, -3}}, {{1, -1, -1}}};
        int[][][] anims = new int[8][][];
        for (int i = 0; i < anims.length; i++) anims[i] = new int[][] {{0, 3}, {1, 3}};
        return sprite2(modules, new int[] {0xFFFFF0A0}, frames, anims);
    }

    /**
     * The HUD (sprite 12), its frames in screen coordinates: 8 the health panel, 9 the ammo
     * panel (each a dark panel, an icon, and as module 2 the gauge's place, transparent), 15 the
     * timer box, 106 the low-ammo warning, 108 the companion's bar, 11, 12 and 16 the icons over
     * a survivor; the other frames are empty.
     */
    static byte[] hud() {
        int[][] modules = {{0, 216, 28}, {1, 16, 16}, {2, 176, 12}, {3, 8, 16}, {4, 74, 18}, {0, 100, 20}, {1, 57, 12}, {5, 8, 8}, {6, 8, 8},
            {7, 8, 8}};
        int[] palette = {0xFF202030, 0xFFE02020, 0x00000000, 0xFFC0C0C0, 0xFFFF4040, 0xFF40A0FF, 0xFFFFD040, 0xFF40FF60};
        int[][][] frames = new int[109][][];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new int[0][];
        }
        frames[8] = new int[][] {{0, 8, 8}, {1, 14, 14}, {2, 38, 16}};
        frames[9] = new int[][] {{0, 8, 40}, {3, 18, 46}, {2, 38, 48}};
        frames[15] = new int[][] {{5, 270, 8}};
        frames[106] = new int[][] {{4, 0, 0}};
        // Over a survivor (Actor.render, its icons on): 11 and 12 a follower, 16 one kept safe.
        frames[11] = new int[][] {{7, -4, -10}};
        frames[12] = new int[][] {{8, -4, -10}};
        frames[16] = new int[][] {{9, -4, -10}};
        frames[108] = new int[][] {{6, 0, 0}};
        return sprite(modules, palette, frames, new int[0][][]);
    }

    // The gauges (sprite 20): 1 the lost part, 70 the border, 71 the health, 72 the ammo.
    static byte[] gauges() {
        int[][] modules = {{0, 1, 1}, {1, 1, 1}, {2, 1, 1}, {3, 1, 1}};
        int[] palette = {0xFF501010, 0xFF000000, 0xFFE02020, 0xFFE0C020};
        int[][][] frames = new int[73][][];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new int[][] {{0, 0, 0}};
        }
        frames[70] = new int[][] {{1, 0, 0}};
        frames[71] = new int[][] {{2, 0, 0}};
        frames[72] = new int[][] {{3, 0, 0}};
        return sprite(modules, palette, frames, new int[0][][]);
    }

    // GlyphFont's layout: height, space width, bit shift 0 (one bit a pixel), the characters, their
    // widths, then each character's rows of bits, lowest bit first.
    static byte[] font(String chars) throws Exception {
        Font f = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf")).deriveFont(22f);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = probe.createGraphics().getFontMetrics(f);
        int height = fm.getAscent() + fm.getDescent();
        u8(height); u8(fm.charWidth(' ')); u8(0);
        u16(chars.length());
        for (char c : chars.toCharArray()) u16(c);
        for (char c : chars.toCharArray()) u8(fm.charWidth(c) + 1);
        for (char c : chars.toCharArray()) {
            int w = fm.charWidth(c) + 1;
            BufferedImage img = new BufferedImage(w, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setFont(f); g.setColor(Color.WHITE);
            g.drawString(String.valueOf(c), 0, fm.getAscent());
            int bits = 0, count = 0;
            for (int y = 0; y < height; y++) for (int x = 0; x < w; x++) {
                if ((img.getRGB(x, y) >>> 24) > 127) bits |= 1 << count;
                if (++count == 8) { u8(bits); bits = 0; count = 0; }
            }
            if (count > 0) u8(bits);
        }
        return take();
    }

    // GLLib.readArray's layout: a header byte (kind << 4 | element type), an 8-bit length, the
    // elements; a 2-D array's rows follow with their own headers. Int rows are kind 1, 16 bits.
    static byte[] map(byte[][] rows) {
        u8(0x24); u8(rows.length);
        for (byte[] r : rows) { u8(0x00); u8(r.length); out.write(r, 0, r.length); }
        return take();
    }

    // A row whose values do not all fit in 16 bits is written as kind 2, 32-bit values. More than
    // 255 entries take a 16-bit length (header bit 3).
    static void ints(int[] row) {
        boolean wide = false;
        for (int v : row) wide |= v != (short) v;
        header(wide ? 0x22 : 0x12, row.length);
        for (int v : row) if (wide) u32(v); else u16(v);
    }

    static void header(int type, int length) {
        if (length > 255) { u8(type | 8); u16(length); } else { u8(type); u8(length); }
    }

    static void grid(int[][] rows) {
        header(0x26, rows.length);
        for (int[] r : rows) ints(r);
    }

    static byte[] take(int[] row) { ints(row); return take(); }
    static byte[] take(int[][] rows) { grid(rows); return take(); }
    static byte[] take(int[][][] tables) { u8(0x36); u8(tables.length); for (int[][] t : tables) grid(t); return take(); }

    /*
     * Level 0: 160 x 80 tiles in rooms of 40 x 20 (the room size entry). Grass with a road
     * across and one down, walls (building tiles) around the level and between the rooms with
     * doors on the roads, a building in each of the first three rooms, a pond in the third (left
     * of its road, where the fight is) and one in the fourth. The road across goes on east into
     * the rooms of the other enemies (columns 80 and up), with a road down from each
     * of the two upper ones: a building in the first, a pond in the second; their walls have wide
     * doors, from each upper room to the one below it and between the two lower ones. The four
     * rooms below the first two (rows 40 and down) go on through a door at the bottom
     * of the third; the rest of the rows below is wall.
     */
    static final int ROOM_W = 40, ROOM_H = 20;

    static byte[][] level() {
        byte[][] m = new byte[4 * ROOM_H][4 * ROOM_W];
        for (int y = 0; y < m.length; y++) for (int x = 0; x < m[y].length; x++) {
            int kind = 1;
            if (y >= 8 && y <= 11 || x >= 18 && x <= 21) kind = 2;
            boolean down = x >= 58 && x <= 61 || x >= 98 && x <= 101 || x >= 138 && x <= 141;
            boolean wide = x >= 86 && x <= 113 || x >= 126 && x <= 153;
            if (x % ROOM_W == 0 && (y < 8 || y > 11) && !(x == 3 * ROOM_W && y >= 24 && y <= 35)) kind = 3;
            if (y == ROOM_H && !(x >= 18 && x <= 21) && !(x >= 58 && x <= 61) && !wide) kind = 3;
            if (down && y > 11) kind = 2;
            if (x >= 104 && x <= 110 && y >= 2 && y <= 6) kind = 3;
            if (x >= 144 && x <= 150 && y >= 2 && y <= 5) kind = 4;
            if (x >= 28 && x <= 37 && y >= 2 && y <= 7) kind = 3;
            if (x >= 50 && x <= 56 && y >= 2 && y <= 6) kind = 3;
            if (x >= 26 && x <= 34 && y >= 26 && y <= 34) kind = 3;
            if (x >= 64 && x <= 72 && y >= 27 && y <= 34) kind = 4;
            if (x >= 6 && x <= 12 && y >= 27 && y <= 31) kind = 4;
            if (y == 2 * ROOM_H - 1 && !(x >= 18 && x <= 21)) kind = 3;
            if (y >= 2 * ROOM_H) kind = x < 2 * ROOM_W - 1 ? lower(x, y) : 3;
            if (x == 0 || y == 0 || x == m[y].length - 1 || y == m.length - 1) kind = 3;
            m[y][x] = (byte) kind;
        }
        return m;
    }

    /*
     * The four rooms below (rows 40 to 79): grass, the road coming down from the
     * fight's room (through a door in its bottom wall) to a road across each row of rooms (rows
     * 48..51 and 68..71), walls between the rooms with doors on the roads and on a path by the
     * west wall down to the third room, a short wall by that wall and one by the second room's
     * door (they stop him on the road), and a ditch of water in the third.
     */
    static int lower(int x, int y) {
        boolean road = x >= 18 && x <= 21 && y < 48 || y >= 48 && y <= 51 || y >= 68 && y <= 71 || x >= 1 && x <= 4 && y > 3 * ROOM_H;
        if (y == 3 * ROOM_H && !(x >= 1 && x <= 4) || x == ROOM_W && !(y >= 48 && y <= 51 || y >= 68 && y <= 71)) return 3;
        if (y >= 45 && y <= 47 && x >= 1 && x <= 3 || y == 47 && x >= 41 && x <= 43) return 3;
        if (x >= 12 && x <= 15 && y >= 73 && y <= 77) return 4;
        return road ? 2 : 1;
    }

    /*
     * The level's actors: kind, x, y (pixels), then the unit's state as Actor.createUnitState
     * completes it: the type id (GameState.typeTable), ..., 7 the health. The hero (kind 0,
     * type 1) stands on the road near the door to the second room. The third room (below the
     * first, through the door in the wall on the road) holds the fight: two walkers (kind 3,
     * type 2: the AI type 0 that chases, lunges and grabs), one above the pond and one below it,
     * and a spitter (type 3: AI type 1, which keeps its distance and spits) by the building; the
     * pickups (kind 16, type 4: state 1 the item, 2 its animation) a health pack, an ammo box and
     * a machine gun; a trigger on the door's threshold (kind 20: state 0 armed, 2 and 3 its size
     * in pixels, 4 its uses, 6 its event) and the level's goal over the room (kind 31: state 0
     * armed, 1 and 2 its size, 3 how many of the actors found in it must fall (-1 all), 5 its
     * event, 6 its group). East of the second room, the other enemies, one of each AI
     * type, with a health pack in each room: the walker's kinds (AI types 3, 10, 11) and the
     * ghosts (5, 7) in the first room past the door, the leaper (4), the thrower (6), the brute
     * (8) and the stalkers (9, 14) in the next; below the first, the crawler (2) and the charger
     * (12); below the second, the special enemy (13) and two walkers that wait for its call
     * (state 10 at 3, not yet moving; its room's pack comes after them, as it calls the room's
     * others in their order). The health packs lie on the way through (the run script
     * enemies.txt).
     */
    static int[] unit(int kind, int tx, int ty, int type) {
        int[] row = new int[23];
        row[0] = kind; row[1] = tx * TILE + 12; row[2] = ty * TILE + 12;
        row[3] = type;
        row[3 + 9] = -1;
        row[3 + 18] = -1;
        return row;
    }

    static int[] item(int tx, int ty, int item) {
        int[] row = unit(16, tx, ty, 4);
        row[3 + 1] = item;
        row[3 + 2] = item - 1;
        return row;
    }

    static int[][] actorRows() {
        int[] hero = new int[23];
        hero[0] = 0; hero[1] = 35 * TILE + 12; hero[2] = 10 * TILE + 12;
        hero[3] = 1;
        hero[3 + 7] = 200;
        // His strike shoves what stands within 4 * 5 + 10 pixels of him (Actor.repelEnemies).
        hero[3 + 16] = 4;
        int[] door = {20, 18 * TILE, 21 * TILE, 1, 0, 4 * TILE, TILE, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int[] goal = {31, TILE, 21 * TILE, 1, 38 * TILE, 18 * TILE, -1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0};
        int[] called = unit(3, 126, 36, 2);
        called[3 + 10] = 3;
        int[] called2 = unit(3, 154, 36, 2);
        called2[3 + 10] = 3;
        int[][] rows = {hero, unit(3, 9, 24, 2), unit(3, 9, 34, 2), unit(3, 24, 30, 3),
            item(15, 36, 1), item(22, 33, 2), item(4, 36, 3), door, goal,
            enemyAt(3, 96, 4), enemyAt(10, 106, 15), enemyAt(11, 112, 4), enemyAt(5, 115, 15), enemyAt(7, 100, 3), item(86, 10, 1),
            enemyAt(4, 130, 4), enemyAt(6, 152, 4), enemyAt(8, 148, 15), enemyAt(9, 136, 15), enemyAt(14, 155, 10), item(130, 17, 1),
            enemyAt(2, 94, 30), enemyAt(12, 110, 30), item(91, 24, 1),
            enemyAt(13, 140, 28), called, called2, item(124, 28, 1)};
        return join(rows, lowerRows(rows.length));
    }

    // An enemy of the AI type (ENEMIES) on a tile.
    static int[] enemyAt(int ai, int tx, int ty) {
        for (int[] e : ENEMIES) if (e[0] == ai) return unit(3, tx, ty, e[1] + 1);
        throw new IllegalArgumentException("AI type " + ai);
    }

    static int[][] join(int[][] a, int[][] b) {
        int[][] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    // GameState's tables, by their T_x order.
    static final String[] TABLES = {
        "DRAW_ID", "OBJECT_COUNT", "ATTR", "TYPE_ATTR", "TYPE_ATTRIBUTE", "PROPERTY", "ALT_PROPERTY", "PARAM", "TYPE_PARAM", "STAT",
        "TYPE_STAT", "TYPE_VALUE", "SIZE_PROPERTY", "TEMPLATE_ATTR", "TEMPLATE_PARAM", "TEMPLATE_VALUE", "OBJECT_PARAM", "OBJECT_PARAM_B",
        "OBJECT_PROPERTY", "OBJECT_FLAG", "ACTOR_PARAM", "ACTOR_PARAM_B", "ENEMY_PARAM", "ENEMY_ANIM_PARAM", "TYPE_SPRITE_ATTR", "UNIT_TYPE",
        "AI_ATTR", "STATE_PARAM", "EFFECT_PARAM", "EXTRACT_FIELD", "WEAPON_PARAM", "LOOKUP_PARAM", "ITEM_ATTR",
        "PART_PARAM", "SLOT_ATTR", "SLOT_PARAM", "SLOT_PROPERTY", "SUBPART_FIELD", "TARGET_ATTR", "GOAL_PARAM", "TYPE_ENTRY", "SUB_PARAM",
        "SLOT_COUNT", "TABLE_INDEX",
        "SUBPART_HEALTH", "SUB_PART_PARAM", "SUB_SLOT_PARAM", "SLOT_VALUE", "TYPE_ENTRY_VALUE", "PART_ANIM_PARAM",
        "TILE_FLAGS", "PARAMS", "SETTINGS", "MODE_PARAMS", "OBJECT_TYPES", "TYPE_TABLE", "CORPSE_TYPES", "SPRITE_IDS", "TEMPLATE_IDS",
        "SPRITE_SET_INDEX", "LEVEL_INFO", "LEVEL_FLAGS", "SLOT_COUNTS", "HERO_ITEMS",
        "ACTOR_TEMPLATES", "TRANSFORM_TABLE", "OBJECT_TABLE", "UPGRADE_TABLE", "WEAPON_TABLE", "ICON_SETTINGS", "SCRIPTS",
    };
    static final int PARTS = 8;

    static int[][] rows(int n, int columns, int fill) {
        int[][] t = new int[n][columns];
        for (int[] r : t) java.util.Arrays.fill(r, fill);
        return t;
    }

    /*
     * The types (GameState.typeTable's ids 1..4, rows 0..3): the hero, the walker, the spitter and
     * the pickups. The zombies' columns, the same in every table looked up by type (the actors'
     * code reads one type table under many names): 2 idle, 3 wander, 4 chase, 5 lunge, 6 grab,
     * 7 hurt, 8 halt, 23 strike, 24 recover after it, 27 dying, 28 dead (their animations, + direction),
     * 10 the AI type, 11 and 12 the wander and chase speeds (pixels a second), 14 the damage,
     * 16 how far it sees (250 pixels) and 17 how near (40) it lunges or strikes (squared pixels), 18 the chance in
     * percent that a blocked wanderer stops, 19 and 20 its size in tiles, 25 the spit's
     * animation, 26 the item it drops (-1 none), 29 no boost (-1), 30 the chase animation, 33
     * its parts (1), 34 no alternative set (-1).
     */
    static final int TYPES = 32;

    static int[] zombie(int ai, int speed, int damage, int drop) {
        int[] row = new int[40];
        int[][] cols = {{2, 0}, {3, 4}, {4, 4}, {5, 8}, {6, 12}, {7, 16}, {8, 20}, {10, ai}, {11, 30}, {12, speed}, {14, damage},
            {16, 250 * 250}, {17, 40 * 40}, {18, 30}, {19, 1}, {20, 1}, {23, 24}, {24, 44}, {25, 41}, {26, drop}, {27, 32}, {28, 36},
            {29, -1}, {30, 4}, {33, 1}, {34, -1}};
        for (int[] c : cols) row[c[0]] = c[1];
        return row;
    }

    /*
     * A zombie's one part (every table looked up by type and part): 0 its health, 1 no link (-1),
     * 2 the hurt, 3 the dying and 4 the dead animation bases, 5 and 6 the torn piece's flying and
     * landed animations, 7 its hit box flags (1), 8 no effect (-1), 11 no sub-entries, 12 no
     * break effect and no goal (-1).
     */
    static int[] zombiePart(int health) {
        int[] row = new int[16];
        int[][] cols = {{0, health}, {1, -1}, {2, 16}, {3, 32}, {4, 36}, {5, 42}, {6, 43}, {7, 1}, {8, -1}, {12, -1}};
        for (int[] c : cols) row[c[0]] = c[1];
        return row;
    }

    /*
     * The other AI types that the enemies' code tells apart: a type row each
     * (GameState.typeTable's ids 5..16, rows 4..15; the fourteenth in row 31), with the walker's
     * columns in its look's animations, and: its sprite and look, its chase speed, damage, health
     * and how near it goes for the hero (column 17, squared pixels).
     *   ai, row, sprite, look, speed, damage, health, near
     */
    static final int[][] ENEMIES = {
        {2, 4, 10, 2, 60, 8, 20, 100 * 100},
        {3, 5, 9, 2, 45, 10, 60, 40 * 40},
        {4, 6, 9, 0, 40, 12, 50, 120 * 120},
        {5, 7, 13, 0, 40, 10, 40, 40 * 40},
        {6, 8, 8, 0, 30, 12, 50, 120 * 120},
        {7, 9, 13, 1, 50, 10, 40, 40 * 40},
        {8, 10, 8, 1, 40, 15, 100, 40 * 40},
        {9, 11, 10, 0, 50, 6, 60, 60 * 60},
        {10, 12, 8, 2, 50, 10, 60, 40 * 40},
        {11, 13, 9, 1, 55, 10, 60, 40 * 40},
        {12, 14, 6, 0, 40, 15, 80, 40 * 40},
        {13, 15, 7, 0, 0, 20, 300, 40 * 40},
        {14, 31, 10, 1, 50, 8, 60, 60 * 60},
    };

    /*
     * An enemy's type row: the walker's, its look's animations, and what its own code reads: the
     * leap of the AI types 4 and 6 (their strike's recovery, column 24, is the flight) and the
     * rage (29) of the charger (12) shot three times. The brute (8) has none (-1): with one it
     * would roar before each chase (Actor.rollChance) into the special attack (state 12) that its
     * code leaves unwritten, and stand there.
     */
    static int[] enemy(int[] e) {
        int base = LOOKS_BASE + LOOK * e[3];
        int[] row = zombie(e[0], e[4], e[5], -1);
        int[][] cols = {{2, base}, {3, base + 4}, {4, base + 4}, {5, base + 8}, {6, base + 12}, {7, base + 16}, {8, base + 20},
            {17, e[7]}, {23, base + 24}, {24, base + 36}, {27, base + 28}, {28, base + 32}, {30, base + 4}};
        for (int[] c : cols) row[c[0]] = c[1];
        if (e[0] == 4 || e[0] == 6) row[24] = base + 40;
        if (e[0] == 12) row[29] = base + 44;
        return row;
    }

    // Its part: the walker's, in its look's hurt, dying and dead animations (the charger's and
    // the special enemy's torn pieces are 46 and 47).
    static int[] enemyPart(int[] e) {
        int base = LOOKS_BASE + LOOK * e[3];
        int[] row = zombiePart(e[6]);
        row[2] = base + 16; row[3] = base + 28; row[4] = base + 32;
        if (e[0] == 12 || e[0] == 13) { row[5] = 46; row[6] = 47; }
        return row;
    }

    /**
     * One table: the lookups by type have a row a type and 40 columns, those by type and part
     * PARTS rows a type and 16 columns, those by type, part and sub-entry PARTS * PARTS rows a
     * type and 4 columns; the weapons' and items' tables a row a weapon or item. The values the
     * actors' code reads are set; the rest are 0.
     */
    static int[][] table(String name) {
        int index = java.util.Arrays.asList(TABLES).indexOf(name);
        int[][] t = index < 2 ? new int[][] {{0}} : index < 30 ? rows(TYPES, 40, 0) : index < 33 ? rows(4, 40, 0)
            : index < 44 ? rows(TYPES * PARTS, 16, 0) : rows(TYPES * PARTS * PARTS, 4, 0);
        if (index >= 2 && index < 30) {
            t[1] = zombie(0, 50, 10, 2);
            t[2] = zombie(1, 40, 15, -1);
            t[3][34] = -1;
            for (int[] e : ENEMIES) t[e[1]] = enemy(e);
            lowerTypes(t);
        }
        if (index >= 33 && index < 44) {
            t[PARTS] = zombiePart(60);
            t[2 * PARTS] = zombiePart(40);
            for (int[] e : ENEMIES) t[e[1] * PARTS] = enemyPart(e);
            t[SURVIVOR * PARTS] = zombiePart(100);
        }
        switch (name) {
        // The hit box rectangles of a frame, at most 3, 6 for the special enemy's big frames
        // (Actor.rebuildLookupTables).
        case "OBJECT_COUNT": t = rows(1, TYPES, 3); t[0][15] = 6; break;
        // Attribute 2 the base animation, 10 the AI type (0 for the hero), 29 a sound, 33 his
        // targets, 34 none.
        case "TYPE_ATTR": t[0][2] = 56; t[0][29] = -1; t[0][34] = -1; break;
        case "ENEMY_PARAM": t[0][34] = -1; break;
        // One part, his body.
        case "TYPE_PARAM": case "STAT": t[0][33] = 1; break;
        // Sprite 1 and animation 66 (armed, facing north); the walker sprite 2, the spitter 5,
        // the pickups 3; the survivors 17 (standing, facing down), the terminal 26, the mounted
        // gun 25, the crates and barrels 21 (their standing look), the lever 28.
        case "TYPE_SPRITE_ATTR":
            t = rows(TYPES, 40, 0);
            t[0][0] = 1; t[0][3] = 66; t[1][0] = 2; t[2][0] = 5; t[3][0] = 3;
            for (int[] e : ENEMIES) t[e[1]][0] = e[2];
            int[][] looks = {{SURVIVOR, 17, 1}, {TERMINAL, 26, 0}, {GUN, 25, 0}, {CRATE, 21, 0}, {BARREL, 21, 3}, {LEVER, 28, 0}};
            for (int[] l : looks) { t[l[0]][0] = l[1]; t[l[0]][3] = l[2]; }
            break;
        // A unit's special look by its kind (row 4, Actor.isSpecialUnit): none.
        case "UNIT_TYPE": t = rows(5, 40, 0); break;
        /*
         * The weapons, 0 the pistol and 1 the machine gun (one table read under two names): 0 the
         * damage of a shot, 3 the hero's animations for it (aim 80, fire 88 + this), 4 the shots
         * a pull, 11 the range in pixels, 12 its flash over the hero as it fires (not -1; -1 would
         * have him step on after each shot), 13 the clip, 18 no item (-1), 21 how
         * it fires (4 while the key is held, others once a press), 22 the armed animations'
         * offset, 24 the blood animation in the hit zombie's sprite, 25 the milliseconds between
         * shots, 26 its sound.
         */
        case "WEAPON_PARAM": case "LOOKUP_PARAM":
            t = rows(2, 40, 0);
            int[][] weapons = {{0, 20, 12, 200, 12, 0, 0, 30}, {1, 12, 30, 180, 30, 4, 100, 31}};
            for (int[] w : weapons) {
                int[] row = t[w[0]];
                row[0] = w[1]; row[3] = w[0]; row[4] = 1; row[11] = w[3]; row[12] = 0; row[13] = w[2]; row[18] = -1;
                row[21] = w[5]; row[24] = 40; row[25] = w[6]; row[26] = w[7];
            }
            break;
        // The items: 0 the hero's worn one (18 its upgrade level); 1 a health pack (kind 0, 50
        // health), 2 an ammo box (kind 1, 30 rounds for weapon 1, the machine gun), 3 the machine
        // gun (kind 2, weapon 1); 2 their animation, 3 their sound.
        case "ITEM_ATTR":
            t = rows(4, 40, 0);
            int[][] items = {{1, 0, 50, 0, 32, 0}, {2, 1, 30, 1, 32, 1}, {3, 2, 0, 2, 33, 1}};
            for (int[] it : items) { t[it[0]][0] = it[1]; t[it[0]][1] = it[2]; t[it[0]][2] = it[3]; t[it[0]][3] = it[4]; t[it[0]][4] = it[5]; }
            break;
        // The body's health, 200; a root part (1 = -1) with no sub-entries (11 = 0).
        case "PART_PARAM": t[0][0] = 200; break;
        case "SUBPART_FIELD": t[0][0] = 200; t[0][1] = -1; t[0][12] = 200; break;
        // Tile flags by kind: 3 buildings are walls (1), 4 water (8).
        case "TILE_FLAGS": t = new int[][] {{0, 0, 0, 1, 8}}; break;
        case "PARAMS": t = new int[][] {{0, 100}}; break;
        // Settings 2 the highlights (1 on) and 3 the aim's reach shown while aiming (2,
        // Actor.drawAimMarker).
        case "SETTINGS": t = new int[][] {{0, 0, 1, 2}}; break;
        case "MODE_PARAMS": t = new int[][] {{0, 0, 0, 0}}; break;
        // Type id n + 1 on row n.
        case "OBJECT_TYPES": case "TYPE_TABLE":
            t = new int[1][TYPES];
            for (int i = 0; i < TYPES; i++) t[0][i] = i + 1;
            break;
        case "SPRITE_IDS": case "TEMPLATE_IDS": case "SPRITE_SET_INDEX": t = new int[][] {{1}}; break;
        case "CORPSE_TYPES": t = new int[][] {{1}}; break;
        case "LEVEL_INFO": t = new int[][] {{0, 1}}; break;
        // Level 0 is dark (flags 1, bit 0): the hero's light shows what stands in front of him
        // (GameState.isVisionActive).
        case "LEVEL_FLAGS": t = new int[][] {{0, 1}}; break;
        // 8 extra state slots an actor, 4 slots a part.
        case "SLOT_COUNTS": t = new int[][] {{8, 4}}; break;
        // The hero's weapons (0 the one before, 1 the pistol in hand, 2 and 3 the fire's state),
        // their rounds in the clip, his worn items, the rounds he carries besides (-1 no end)
        // and the weapons he has.
        case "HERO_ITEMS": t = new int[][] {{-1, 0, 0, 0}, {12, 0}, {-1, 0}, {-1, 0}, {1, 0}}; break;
        case "ACTOR_TEMPLATES": t = rows(1, 8, 0); break;
        case "TRANSFORM_TABLE": t = new int[][] {{-1}}; break;
        case "OBJECT_TABLE": case "UPGRADE_TABLE": t = rows(1, 16, 0); break;
        case "WEAPON_TABLE": t = rows(1, 24, 0); break;
        // The icons over the survivors are on (Actor.render).
        case "ICON_SETTINGS": t = new int[][] {{1}}; break;
        /*
         * The level's scripts, one a row, run by the events of the same number: pairs of an
         * operation and its value, 1 open a dialog (a text), 2 play a sound, 3 the level's goal
         * reached. Event 0 (the door) warns of the zombies, event 1 (all of them down) ends the
         * level; below: 2 the survivors brought to safety, 3 the timer run out, 4 the gun's
         * marker, 5 the way out (the level ends), 6 the nest cleared.
         */
        case "SCRIPTS": t = new int[][] {{2, 8, 1, 8}, {2, 35, 3, 0}, {1, 11}, {1, 13}, {1, 16}, {1, 15, 3, 0}, {1, 14}}; break;
        }
        return t;
    }

    static int[][][] tables() {
        int[][][] t = new int[TABLES.length][][];
        for (int i = 0; i < t.length; i++) t[i] = table(TABLES[i]);
        return t;
    }

    /*
     * =========================================================================================
     * The other kinds on the level: their types, sprites and actors, in the four
     * rooms below.
     * =========================================================================================
     */

    // Their type rows (the ids are the row + 1).
    static final int SURVIVOR = 16, TERMINAL = 17, GUN = 18, CRATE = 19, BARREL = 20, LEVER = 21;

    /*
     * The type rows, the same in every table looked up by type: a survivor strikes for 30 (14),
     * stands on a tile (19, 20) and has one part (33, its health 100); a crate and a barrel stand
     * in their animation 3 (4 broken, 5 breaking) on one tile (6, 7), take 50 or 60 a hit (8;
     * a crate has 100 health and a barrel 50, their level rows' state 5) and show the dust (13)
     * when broken; a barrel blows up (9 its power, 10 its reach in pixels).
     */
    static void lowerTypes(int[][] t) {
        int[][][] rows = {
            {{SURVIVOR}, {14, 30}, {19, 1}, {20, 1}, {33, 1}, {34, -1}},
            {{CRATE}, {3, 0}, {4, 2}, {5, 1}, {6, 1}, {7, 1}, {8, 50}, {13, 6}},
            {{BARREL}, {3, 3}, {4, 5}, {5, 4}, {6, 1}, {7, 1}, {8, 60}, {9, 40}, {10, 72}, {13, 6}},
        };
        for (int[][] r : rows) {
            for (int i = 1; i < r.length; i++) t[r[0][0]][r[i][0]] = r[i][1];
        }
    }

    // The rooms across the level, and the room of a place (pixels), as GameState counts them.
    static int roomOf(int x, int y) {
        return y / TILE / ROOM_H * (level()[0].length / ROOM_W) + x / TILE / ROOM_W;
    }

    // A command actor's row (kinds 20 and up keep their state as given) at x, y (pixels): its
    // state, padded to 26 values, with 20 at -1 (no unit, for the units' checks).
    static int[] command(int kind, int x, int y, int... state) {
        int[] row = new int[3 + 26];
        row[0] = kind; row[1] = x; row[2] = y;
        System.arraycopy(state, 0, row, 3, state.length);
        row[3 + 20] = -1;
        return row;
    }

    // A unit's row with values set in its state: pairs of index and value.
    static int[] with(int[] row, int... pairs) {
        for (int i = 0; i < pairs.length; i += 2) row[3 + pairs[i]] = pairs[i + 1];
        return row;
    }

    /*
     * The actors of the rooms below, object ids from first. The first (A, tiles 0..39 by
     * 40..59): two survivors waiting by the south wall (kind 1, behaviour 1 until the hero talks to
     * them, then 2, a guard that follows him; 16 how much they wander, 0 not at all), the safe area
     * by the west wall they are brought to
     * (kind 25: 2 and 3 the area the hero stands in, 4..7 the one they are counted in, 9 its
     * script, 10 how many, 16 its hint text) and a timer (21: 1 its seconds, 4 its script, 5 shown).
     * The second (B, 40..79 by 40..59), through a door east: crates across the road and a barrel
     * (kind 9: 3 the
     * pickup under it, set where it stood when it breaks, 5 its health), a pressure plate (23: 2
     * and 3 its size, 4 the door's index in the room, 5 the door freed, 6 and 7 the door's open
     * and shut looks, 12 on) with its door (a marker, 32) and the lever that switches the plate
     * (10: 8 the plate's index among the room's triggers), a line on the floor (22: its zone
     * 11..14, its side 4, 8..10 the gate it opens by layer, room and column) and the gate it opens
     * (22, across the road), the terminal (14) under a roof (26: 0 and 1 its size, 2 its look).
     * The third (C, 0..39 by 60..79), through a door south of A by its west wall: a nest of two walkers laid out
     * by a group waker (18: 3 how many, 8 the first's index in the room, 5 on), the zone round
     * it that flashes once no zombie stands in it (27: 2 and 3 its size, 6 its effect), the zone
     * past the door that walks the hero along two waypoints (30, markers 32 with 6 the next one
     * and 7 the pace) to a mounted gun (29: 4 its type, 8 the weapon, 9 its facing, 13 0 to get
     * off it again) with a blinking mark (20: 7 blinking, 8..10 its colour), and three traps on
     * the road east (28: 0 what it is, a rolling log, a mine and falling rocks; 3..6 where it
     * starts, 10 its speed, 12 its way, 13 its damage). The fourth (D), east of C: the way out
     * (24: 2 its script).
     */
    static int[][] lowerRows(int first) {
        List<int[]> rows = new ArrayList<int[]>();
        int t = TILE;
        rows.add(with(unit(1, 19, 58, SURVIVOR + 1), 5, 1, 17, 1));
        rows.add(with(unit(1, 20, 58, SURVIVOR + 1), 5, 1, 17, 1));
        rows.add(command(25, 1 * t, 52 * t, 1, 0, 216, 192, 0, 0, 216, 192, 0, 2, 2, 0, 0, 0, 0, 0, 10));
        rows.add(command(21, 20 * t, 41 * t, 1, 90, 0, 0, 3, 1));
        int plate = rows.size();
        rows.add(command(23, 70 * t, 53 * t, 1, 0, 48, 48, 0, 1, 3, 2, 0, 0, -1, 0, 1));
        int across = level()[0].length / ROOM_W;
        int roomB = 2 * across + 1;
        rows.add(command(22, 44 * t, 48 * t, 1, 0, 24, 96, 2, 0, 0, 0, 0, roomB, 1, 0, 0, 24, 96));
        rows.add(command(22, 60 * t, 48 * t, 1, 0, 24, 96, 2, 0, 0, 0, 0, roomB, 1, 0, 0, 24, 96));
        rows.add(command(26, 74 * t, 40 * t, 120, 120, 0));
        int[][] hidden = {{64, 48, 1}, {64, 49, 2}, {64, 50, 1}, {64, 51, 2}, {41, 58, 2}};
        for (int i = 0; i < hidden.length; i++) {
            int[] h = hidden[i];
            rows.add(item(h[0], h[1], h[2]));
            int[] object = unit(9, h[0], h[1], (i == 4 ? BARREL : CRATE) + 1);
            object[1] -= 12; object[2] -= 12;
            rows.add(with(object, 3, first + rows.size() - 1, 5, i == 4 ? 50 : 100));
        }
        rows.add(with(unit(10, 78, 58, LEVER + 1), 4, LEVER, 8, 0));
        int door = rows.size();
        rows.add(command(32, 74 * t, 52 * t, 0, 0, 0, 0, 0, 2));
        rows.add(with(unit(14, 78, 41, TERMINAL + 1), 4, TERMINAL, 16, -1));
        int doorIndex = 0;
        for (int i = 0; i < door; i++) doorIndex += roomOf(rows.get(i)[1], rows.get(i)[2]) == roomB ? 1 : 0;
        rows.get(plate)[3 + 4] = doorIndex;

        rows.add(unit(3, 15, 66, 2));
        rows.add(unit(3, 17, 66, 2));
        rows.add(with(unit(18, 16, 66, 2), 1, 0, 3, 2, 5, 1, 8, 0, 9, 0, 10, 5));
        rows.add(command(27, 11 * t, 62 * t, 1, 0, 11 * t, 11 * t, 0, 0, 6));
        rows.add(command(30, 1 * t, 61 * t, 1, 0, 0, 4 * t, 2 * t));
        rows.add(command(20, 5 * t, 69 * t, 1, 0, 72, 72, 1, 0, 4, 1, 255, 208, 64));
        rows.add(command(28, 28 * t, 62 * t, 0, 0, 1, -24, 144, 72, 96, 0, 0, 0, 3, 0, 6, 2));
        rows.add(command(28, 25 * t + 12, 69 * t + 12, 1, 0, 0, -12, -12, 24, 24, 0, 0, 0, 0, 0, 0, 20));
        rows.add(command(28, 33 * t, 64 * t, 2, 0, 45, 0, 0, 72, 144, 1, 0, 0, 4, 0, 0, 15));
        rows.add(command(29, 6 * t + 12, 70 * t + 12, 0, 0, 0, 0, GUN, 0, 0, -1, 1, 0, 1000, 5, 1, 0, 0, 1000));
        rows.add(command(32, 5 * t + 12, 62 * t + 12, 0, 0, 0, 0, 0, 0));
        rows.add(command(32, 3 * t + 12, 65 * t + 12, 0, 0, 0, 0, 0, 1, 2, 60));
        rows.add(command(32, 7 * t + 12, 70 * t + 12, 0, 0, 0, 0, 0, 1, 9, 60));
        rows.add(command(24, 44 * t, 69 * t, 1, 0, 5, 0));
        rows.add(command(32, 46 * t + 12, 67 * t + 12, 0, 0, 0, 0, 0, 0));
        return rows.toArray(new int[rows.size()][]);
    }

    // A sprite with several palettes (one a look: the second a hit's).
    static byte[] sprite3(int[][] modules, int[][] palettes, int[][][] frames, int[][][] anims) {
        u16(modules.length);
        for (int[] m : modules) { u8(m[0]); u8(m[1]); u16(m[2]); u16(m[3]); }
        u8(palettes.length); u8(palettes[0].length);
        for (int[] p : palettes) for (int c : p) u32(c);
        u16(frames.length);
        for (int[][] f : frames) { u8(f.length); for (int[] fm : f) { u16(fm[0]); u16(fm[1]); u16(fm[2]); u8(fm.length > 3 ? fm[3] : 0); } }
        u16(anims.length);
        for (int[][] a : anims) { u8(a.length); for (int[] af : a) { u16(af[0]); u8(af[1]); u16(0); u16(0); u8(0); } }
        return take();
    }

    // Every animation a one-frame look of frame 0 unless set.
    static int[][][] anims(int n) {
        int[][][] a = new int[n][][];
        for (int i = 0; i < n; i++) a[i] = new int[][] {{0, 0}};
        return a;
    }

    /**
     * The survivors (sprite 17): a blue body with a dark mark on the side it faces (0..3 up,
     * down, left, right as Actor.getMoveDirection gives them), pale in a hit's palette. The
     * animations follow Actor.updateAnimation for kind 1: 0 stand, 4 run, 8 walk, 12 hurt (+ the
     * direction), 16 looking round, 19 held, 20 freed; the others stand.
     */
    static byte[] survivors() {
        int[][] modules = {{0, 0, 18, 36}, {0, 1, 6, 6}, {0, 2, 18, 8}};
        int[][] palettes = {{0xFF3070E0, 0xFF101030, 0xFF80A0F0}, {0xFFE0E8FF, 0xFF101030, 0xFFFFFFFF}};
        int[][][] frames = new int[8][][];
        for (int d = 0; d < 4; d++) {
            int[] eye = {1, 6 * UDX[d] - 3, -28 + 6 * UDY[d] - 3};
            frames[d] = new int[][] {{0, -9, -36}, {2, -9, -40}, eye};
            frames[4 + d] = new int[][] {{0, -9, -38}, {2, -9, -42}, {1, eye[1], eye[2] - 2}};
        }
        int[][][] anims = anims(33);
        for (int d = 0; d < 4; d++) {
            anims[d] = new int[][] {{d, 0}};
            anims[4 + d] = new int[][] {{d, 3}, {4 + d, 3}};
            anims[8 + d] = new int[][] {{d, 5}, {4 + d, 5}};
            anims[12 + d] = new int[][] {{4 + d, 4}, {d, 4}};
        }
        anims[16] = new int[][] {{0, 8}, {2, 8}, {1, 8}, {3, 8}};
        return sprite3(modules, palettes, frames, anims);
    }

    /**
     * The objects (sprite 21), from their top left corner, one tile each: 0 a crate standing, 1
     * shaking as it breaks, 2 its planks; 3 a barrel standing, 4 flashing as it blows, 5 what is
     * left of it; 6 the dust over a broken one (an object's effect sprite). Their hit palette is
     * paler.
     */
    static byte[] objects() {
        int[][] modules = {{0, 0, 24, 24}, {0, 1, 24, 4}, {0, 1, 4, 24}, {0, 0, 10, 6}, {0, 2, 18, 22}, {0, 3, 18, 4}, {0, 4, 20, 8},
            {0, 5, 6, 6}};
        int[][] palettes = {{0xFFA06830, 0xFF603810, 0xFFC03020, 0xFF601010, 0xFF303030, 0xC0D0C8B0},
            {0xFFE0B080, 0xFFA07040, 0xFFF08070, 0xFFA04040, 0xFF707070, 0xC0D0C8B0}};
        int[][][] frames = {
            {{0, 0, 0}, {1, 0, 10}, {2, 10, 0}},
            {{0, 2, 0}, {1, 2, 10}, {2, 12, 0}},
            {{3, 2, 14}, {3, 12, 16}, {3, 6, 8}},
            {{4, 3, 2}, {5, 3, 6}, {5, 3, 16}},
            {{4, 3, 2}},
            {{6, 2, 14}},
            {{7, 4, 4}, {7, 14, 10}},
            {{7, 8, 2}, {7, 12, 14}},
        };
        int[][][] anims = {{{0, 0}}, {{1, 3}, {0, 3}, {1, 3}, {0, 3}}, {{2, 0}}, {{3, 0}}, {{4, 3}, {3, 3}, {4, 3}, {3, 3}}, {{5, 0}},
            {{6, 10}, {7, 10}}};
        return sprite3(modules, palettes, frames, anims);
    }

    /**
     * The traps (sprite 22): 0 a mine (a dark disc round its place), 9 its blinking when stepped
     * on; 1 a log (from its top left, rolling down); 45 a rock falling, 46 its dust where it
     * hit (Actor.tickFalling).
     */
    static byte[] traps() {
        int[][] modules = {{0, 0, 16, 6}, {0, 1, 16, 6}, {0, 2, 72, 20}, {0, 3, 72, 4}, {0, 4, 12, 12}, {0, 5, 20, 6}};
        int[] palette = {0xFF303028, 0xFFFF3020, 0xFF805020, 0xFF603818, 0xFF909090, 0xFFB0A890};
        int[][][] frames = {{{0, -8, -3}}, {{1, -8, -3}}, {{2, 0, 0}, {3, 0, 8}}, {{4, -6, -6}}, {{5, -10, -3}}};
        int[][][] anims = anims(47);
        anims[1] = new int[][] {{2, 0}};
        anims[9] = new int[][] {{1, 4}, {0, 4}, {1, 4}, {0, 4}};
        anims[45] = new int[][] {{3, 0}};
        anims[46] = new int[][] {{4, 6}};
        return sprite2(modules, palette, frames, anims);
    }

    // The roof (sprite 23) over a shelter, from its top left: 120 by 120 pixels, a ridge across.
    static byte[] roofs() {
        int[][] modules = {{0, 0, 120, 120}, {0, 1, 120, 6}};
        return sprite2(modules, new int[] {0xFF803030, 0xFF501818}, new int[][][] {{{0, 0, 0}, {1, 0, 57}}}, new int[][][] {{{0, 0}}});
    }

    /**
     * The markers (sprite 24): 0 a sign post, 1 a waypoint's flag (both at their feet), 2 a door
     * shut and 3 open (from its top left, two tiles high).
     */
    static byte[] markers() {
        int[][] modules = {{0, 0, 4, 20}, {0, 1, 16, 10}, {0, 2, 2, 24}, {0, 3, 12, 8}, {0, 4, 24, 48}, {0, 5, 6, 48}};
        int[] palette = {0xFF704820, 0xFFF0D060, 0xFFF0F0F0, 0xFF30D060, 0xFF707880, 0xFF505860};
        int[][][] frames = {{{0, -2, -20}, {1, -8, -28}}, {{2, -1, -24}, {3, 1, -24}}, {{4, 0, 0}}, {{5, 0, 0}}};
        return sprite2(modules, palette, frames, new int[][][] {{{0, 0}}, {{1, 0}}, {{2, 0}}, {{3, 0}}});
    }

    // The mounted gun (sprite 25): a dark base and its barrel pointing east, round its place.
    static byte[] gun() {
        int[][] modules = {{0, 0, 20, 12}, {0, 1, 18, 5}, {0, 0, 4, 10}};
        int[][][] frames = {{{0, -10, -8}, {1, 8, -10}, {2, -2, 2}}};
        return sprite2(modules, new int[] {0xFF404848, 0xFF202020}, frames, new int[][][] {{{0, 0}}});
    }

    // The terminal (sprite 26): a console with its screen blinking, round its place.
    static byte[] terminal() {
        int[][] modules = {{0, 0, 22, 30}, {0, 1, 16, 10}, {0, 2, 16, 10}};
        int[][][] frames = {{{0, -11, -30}, {1, -8, -27}}, {{0, -11, -30}, {2, -8, -27}}};
        return sprite2(modules, new int[] {0xFF505060, 0xFF40FF80, 0xFF208040}, frames, new int[][][] {{{0, 20}, {1, 20}}});
    }

    // The hint arrows (sprite 27, Actor.updateHint): where the hit came from, 0 above, 1 below,
    // 2 left, 3 right, a long step and a short last one (the hero's frame holds it there).
    static byte[] hints() {
        int[][] modules = {{0, 0, 12, 6}, {0, 0, 6, 12}};
        int[][][] frames = {{{0, -6, -30}}, {{0, -6, 24}}, {{1, -30, -6}}, {{1, 24, -6}}, {{0, -6, -34}}, {{0, -6, 28}}, {{1, -34, -6}},
            {{1, 28, -6}}};
        int[][][] anims = new int[4][][];
        for (int d = 0; d < 4; d++) anims[d] = new int[][] {{d, 6}, {4 + d, 1}};
        return sprite2(modules, new int[] {0xFFFF3030}, frames, anims);
    }

    // The lever (sprite 28): a post and its handle, round its place.
    static byte[] lever() {
        int[][] modules = {{0, 0, 14, 8}, {0, 1, 4, 18}, {0, 2, 8, 8}};
        int[][][] frames = {{{0, -7, -8}, {1, -2, -24}, {2, -4, -30}}};
        return sprite2(modules, new int[] {0xFF505050, 0xFF909090, 0xFFE04040}, frames, new int[][][] {{{0, 0}}});
    }

    // The text's colours (sprite 19, the font sprite fonts[0]): one module as high as a line.
    static byte[] fontColours() {
        return sprite2(new int[][] {{0, 0, 8, 26}}, new int[] {0xFFFFF0A0}, new int[][][] {{{0, 0, 0}}}, new int[0][][]);
    }

    // The footprint of an object (sprite 18, Actor.getTileRegion and drawHealthBars): frame and
    // animation 18 a tile from its top left.
    static byte[] footprints() {
        int[][][] frames = new int[19][][];
        for (int i = 0; i < frames.length; i++) frames[i] = new int[0][];
        frames[18] = new int[][] {{0, 0, 0}};
        int[][][] anims = new int[19][][];
        for (int i = 0; i < anims.length; i++) anims[i] = new int[][] {{18, 0}};
        return sprite2(new int[][] {{0, 0, 24, 24}}, new int[] {0x40FFFFFF}, frames, anims);
    }

    /**
     * The blasts (sprite 31), round their place: 0 an explosion growing (played once), 1 the
     * scorch it leaves, 2 an aura (looping), 3 the aura fading.
     */
    static byte[] blasts() {
        int[][] modules = {{0, 0, 20, 20}, {0, 1, 40, 40}, {0, 2, 64, 64}, {0, 3, 48, 16}, {0, 4, 44, 44}, {0, 4, 36, 36}, {0, 5, 24, 24}};
        int[] palette = {0xFFFFF0A0, 0xFFFFA030, 0xFFE04010, 0xFF282018, 0x6060C0FF, 0x403080FF};
        int[][][] frames = {{{0, -10, -10}}, {{1, -20, -20}, {0, -10, -10}}, {{2, -32, -32}, {1, -20, -20}}, {{3, -24, -8}}, {{4, -22, -40}},
            {{5, -18, -36}}, {{6, -12, -30}}};
        int[][][] anims = {{{0, 2}, {1, 2}, {2, 3}}, {{3, 0}}, {{4, 6}, {5, 6}}, {{5, 4}, {6, 4}}};
        return sprite2(modules, palette, frames, anims);
    }

    // The marker shown over a unit with an action pending (sprite 32, its animation 0).
    static byte[] pending() {
        return sprite2(new int[][] {{0, 0, 8, 8}}, new int[] {0xFFFFD040}, new int[][][] {{{0, -4, -50}}, {{0, -4, -53}}},
            new int[][][] {{{0, 7}, {1, 7}}});
    }

    // The other kinds' sprites by id (the rooms below the first two), empty for the others.
    static byte[] lowerSprite(int id) {
        switch (id) {
        case 17: return survivors();
        case 18: return footprints();
        case 19: return fontColours();
        case 21: return objects();
        case 22: return traps();
        case 23: return roofs();
        case 24: return markers();
        case 25: return gun();
        case 26: return terminal();
        case 27: return hints();
        case 28: return lever();
        case 31: return blasts();
        case 32: return pending();
        default: return new byte[0];
        }
    }

    public static void main(String[] args) throws Exception {
        out = new ByteArrayOutputStream();
        File dir = new File(args[0]);
        dir.mkdirs();
        List<byte[]> texts = new ArrayList<byte[]>();
        TreeSet<Character> chars = new TreeSet<Character>();
        for (int i = 0; i < LANGUAGES; i++) {
            String[] t = TEXTS[i < TEXTS.length ? i : 0];
            texts.add(text(t));
            for (String s : t) for (char c : s.toCharArray()) if (c != ' ') chars.add(c);
        }
        // The digits the texts' parameters and the HUD's counters write.
        for (char c : "0123456789/".toCharArray()) chars.add(c);
        write(new File(dir, "text"), pack(texts));
        StringBuilder charset = new StringBuilder();
        for (char c : chars) charset.append(c);
        List<byte[]> data = new ArrayList<byte[]>();
        for (int id = 0; id < 34; id++) {
            data.add(id == 0 ? tiles() : id == 1 ? actors() : id == 2 ? zombies(0xFFB03060, 0xFF200010) : id == 3 ? items()
                : id == 4 ? effects() : id == 5 ? zombies(0xFF7050C0, 0xFF100020) : id == 12 ? hud() : id == 20 ? gauges()
                : id == 33 ? pools() : id == 15 ? flashAndBars() : enemies(id));
        }
        data.add(font(charset.toString()));
        data.add(map(level()));
        data.add(take(actorRows()));
        data.add(take(new int[] {ROOM_W, ROOM_H}));
        data.add(take(tables()));
        write(new File(dir, "data"), pack(data));
    }

    static void write(File file, byte[] bytes) throws Exception {
        FileOutputStream f = new FileOutputStream(file);
        f.write(bytes);
        f.close();
    }
}
