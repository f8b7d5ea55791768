# Writes the placeholder images of the backend stand-in (stubs/backend), which stands in for the
# app's unreachable media server: one 32x32 solid-colour PNG per file name that data.json uses.
# Run from anywhere with python3 (standard library only); it rewrites the PNGs beside this file.
import os, struct, zlib

COLOURS = {
    "cat_soups": (230, 126, 34), "cat_curry": (192, 57, 43), "cat_desserts": (155, 89, 182),
    "cat_drinks": (52, 152, 219),
    "recipe_1": (231, 76, 60), "recipe_2": (241, 196, 15), "recipe_3": (211, 84, 0),
    "recipe_4": (176, 58, 46), "recipe_5": (236, 240, 241), "recipe_6": (243, 156, 18),
    "recipe_7": (120, 66, 18), "recipe_8": (247, 220, 111), "recipe_9": (245, 176, 65),
    "step_1": (39, 174, 96), "step_6": (22, 160, 133), "step_9": (46, 204, 113),
    "step_15": (26, 188, 156),
    "article_1": (41, 128, 185), "article_2": (142, 68, 173), "article_3": (44, 62, 80),
    "article_4": (127, 140, 141), "article_5": (52, 73, 94), "article_6": (30, 132, 73),
    "article_7": (93, 109, 126),
    "detail_a": (0, 0, 0), "detail_b": (255, 255, 255),
}

def chunk(kind, data):
    body = kind + data
    return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)

def png(rgb, size=32):
    raw = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"tEXt", b"Comment\x00placeholder of the backend stand-in (stubs/backend)")
            + chunk(b"IDAT", zlib.compress(raw, 9))
            + chunk(b"IEND", b""))

here = os.path.dirname(os.path.abspath(__file__))
for name, rgb in COLOURS.items():
    with open(os.path.join(here, name + ".png"), "wb") as f:
        f.write(png(rgb))
