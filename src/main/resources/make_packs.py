#!/usr/bin/env python3
"""Makes the game's resource packs beside this script (placeholder art: flat boxes, one colour a kind).

Pack: entries back to back, each a big-endian int length and its bytes (Loader.java).
Animation entry: see Animation.java. /1 parts 0-9 and the ship's two looks (10, 11); /2 pictures;
/5-/14 a tile map a stage (tileData {columns, rows}, tileIndex, tileMap); /15 the tile image.
Run: python3 src/main/resources/make_packs.py
"""
import os, random, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))


def png(width, height, boxes):
    """An RGBA PNG, transparent but for boxes (x, y, w, h, 0xRRGGBB)."""
    pixels = [bytearray(width * 4) for _ in range(height)]
    for x, y, w, h, c in boxes:
        for row in range(y, y + h):
            pixels[row][x * 4:(x + w) * 4] = bytes([c >> 16, (c >> 8) & 255, c & 255, 255]) * w
    raw = b"".join(b"\0" + bytes(r) for r in pixels)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def animation(frames, sequences, recolour=None):
    """frames: (w, h, colour) boxes laid left to right in image 0, (w, h, colour, fill, colour2)
    with its left `fill` pixels in colour2, or an int: the same box as that frame; sequences:
    lists of (frame, ticks). Returns the entry and its image's PNG."""
    rects, boxes, x = [], [], 0
    for f in frames:
        if isinstance(f, int):
            rects.append(rects[f])
            continue
        w, h, c = f[:3]
        rects.append((x, 0, w, h))
        boxes.append((x, 0, w, h, (recolour or {}).get(c, c)))
        if len(f) > 3:
            boxes.append((x, 0, f[3], h, f[4]))
        x += w
    image = png(max(x, 1), max([r[3] for r in rects] + [1]), boxes)
    out = struct.pack(">BH", 1, len(image)) + image + struct.pack(">B", len(rects))
    for r in rects:
        out += struct.pack(">Bhhhh", 0, *r)
    out += struct.pack(">B", len(sequences))
    for s in sequences:
        out += struct.pack(">B", len(s)) + b"".join(struct.pack(">BB", f, t) for f, t in s)
    return out, image


def pack(name, entries):
    with open(os.path.join(HERE, name), "wb") as f:
        for e in entries:
            f.write(struct.pack(">I", len(e)) + e)


def loop(*frames, ticks=3):
    return [(f, ticks) for f in frames]


SHIP, SHIP2 = 0x3070FF, 0x30C060
# Part 4: ship poses 0-8 (frames 0-9), shots 9-12 (frames 27/28, 29/30, 31/32, 33/34).
ship = [(40, 40, SHIP), (40, 40, 0x5090FF), (40, 40, 0x2050C0), (40, 40, 0xFF4040),
        (40, 40, 0xE0E0FF), (40, 40, 0xC0C0FF), (40, 40, 0xA0A0FF),
        (40, 40, 0xFF9020), (30, 30, 0xC06010), (16, 16, 0x803010)] + [0] * 17 + [
        (10, 16, 0xFFFF40), (10, 16, 0xC0C020), (10, 20, 0x80FF80), (10, 20, 0x40C040),
        (10, 22, 0x40FFFF), (10, 22, 0x20C0C0), (10, 24, 0xFF60FF), (10, 24, 0xC030C0)]
ship_seqs = [loop(0), loop(1), loop(2), loop(3, 0, ticks=1), loop(4, 0), loop(5, 1), loop(6, 2),
             loop(0), loop(7, 8, 9, ticks=4), loop(27, 28), loop(29, 30), loop(31, 32), loop(33, 34)]
part4, look0 = animation(ship, ship_seqs)
look1 = animation(ship, ship_seqs, {SHIP: SHIP2, 0x5090FF: 0x60E090, 0x2050C0: 0x209040})[1]

# Part 5: enemies 0-4 (types 23, 11, 24, 35, 36), deaths 5 and 6, missiles 7 and 8.
enemies = [(30, 24, 0xFF8000), (30, 24, 0xC06000), (30, 30, 0xE03030), (30, 30, 0xA02020),
           (34, 34, 0xC040C0), (34, 34, 0x903090), (36, 30, 0x40C0C0), (36, 30, 0x309090),
           (44, 36, 0xA0A040), (44, 36, 0x707020), (30, 30, 0xFFE080), (20, 20, 0xFFA040),
           (10, 10, 0x804020), (44, 36, 0xFFFFA0), (30, 30, 0xFFC060), (14, 14, 0x806030),
           (8, 8, 0xFF2020), (8, 12, 0xFF6040)]
part5 = animation(enemies, [loop(0, 1), loop(2, 3), loop(4, 5), loop(6, 7), loop(8, 9),
                            loop(10, 11, 12), loop(13, 14, 15), loop(16), loop(17)])[0]

# Part 3: the HUD bar (0), the health gauge steps (1-27), the lives icon (28).
hud = [(200, 40, 0x303048)]
for step in range(1, 28):
    hud.append((108, 12, 0x402020, 4 * step, 0x20C020))
hud.append((20, 20, SHIP))
part3 = animation(hud, [])[0]

# Part 8: pickups 0-7 (types 42, 41, 40, 32, 39, 33, unused, 34).
colours = [0xFFD700, 0xC0C0C0, 0xCD7F32, 0xFF40FF, 0xFFFFFF, 0x40FF40, 0x808080, 0xFF2020]
pickups, seqs = [], []
for i, c in enumerate(colours):
    pickups += [(16, 16, c), (14, 14, c)]
    seqs.append(loop(2 * i, 2 * i + 1, ticks=4))
part8 = animation(pickups, seqs)[0]

# Part 9: the boss: 0 entry, 1 idle, 2 hit, 3 death, 4-6 its shots (types 31, 29, 30).
boss = [(90, 60, 0x8000C0), (90, 60, 0x6000A0), (90, 60, 0xFFFFFF), (90, 60, 0x400060),
        (60, 40, 0xFF8000), (30, 20, 0xC04000), (10, 14, 0xFF0080), (10, 14, 0xFF40C0),
        (10, 14, 0xC00060)]
part9 = animation(boss, [loop(3, 1, 3, 1, 0, ticks=5), loop(0, 1, ticks=6), loop(2, 0, ticks=2),
                         loop(3, 4, 5, ticks=5), loop(6), loop(7), loop(8)])[0]

plain = lambda c: animation([(16, 16, c), (16, 16, c)], [loop(0, 1)])[0]
pack("1", [plain(0x808080), plain(0x909090), plain(0xA0A0A0), part3, part4, part5,
           plain(0xB0B0B0), plain(0xC0C0C0), part8, part9, look0, look1])

pack("2", [b"", b"", b"", png(240, 320, [(0, 0, 240, 320, 0x000030)]),
           png(240, 320, [(0, 0, 240, 320, 0x200030)])])

# Tiles: four 16x16 tiles in one image; each stage's map is 15 x 24 cells, mostly empty (-1).
tiles = [(0, 0, 16, 16, 0x304030), (16, 0, 16, 16, 0x405040), (32, 0, 16, 16, 0x304050),
         (48, 0, 16, 16, 0x505030)]
tile_png = png(64, 16, tiles)
pack("15", [struct.pack(">BH", 1, len(tile_png)) + tile_png + b"\0\0"])
for stage in range(10):
    rnd = random.Random(stage)
    cells = bytes(rnd.choice([0, 1, 2, 3]) if rnd.random() < 0.12 else 255 for _ in range(15 * 24))
    order = [(stage + i) % 4 for i in range(4)]
    pack(str(stage + 5), [bytes([15, 24]), bytes(order), cells])
