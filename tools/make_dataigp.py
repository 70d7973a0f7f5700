#!/usr/bin/env python3
"""make_dataigp.py OUT  -- writes the promotion screens' data asset (dataIGP) in the format
IGP.openDataFile/readEntry/loadConfiguration/loadSection read:
u16 N, N x u32 offsets into the data area (the last one marks the end), then the entries
0 config, 1 texts, 2 screen images, 3 promo (paid) images, 4 freemium (free) images.
Little-endian; str = u16 length + bytes; image = u16 length + PNG."""
import struct, sys, zlib

def png(w, h, rgb, circle=False):
    r, g, b = rgb
    rows = b''
    for y in range(h):
        row = b'\0'
        for x in range(w):
            inside = True
            if circle:
                dx, dy = (x + 0.5 - w / 2) / (w / 2), (y + 0.5 - h / 2) / (h / 2)
                inside = dx * dx + dy * dy <= 1
            row += bytes([r, g, b, 255]) if inside else bytes([0, 0, 0, 0])
        rows += row
    def chunk(t, d):
        c = struct.pack('>I', len(d)) + t + d
        return c + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))

def u16(n): return struct.pack('<H', n)
def s(t): b = t.encode('utf-8'); return u16(len(b)) + b
def sarr(l): return u16(len(l)) + b''.join(s(t) for t in l)
def img(p): return u16(len(p)) + p
def rgb(h): return (int(h[0:2], 16), int(h[2:4], 16), int(h[4:6], 16))

LANGS = ['EN']
PROMOS = ['PAY1']            # paid games (type 1): bought through the SMS flow
FREEMIUMS = ['FRE1', 'FRE2']  # free games (type 0): downloaded
GAMES = PROMOS + FREEMIUMS   # list order: promos first, then freemiums

# String slots (IGP.dataSlot0..25, then one description per game): see the mapping in IGP's callers.
TEXTS = [
    'Buy this game',                      # 0  paid-game label and description
    'Free download',                      # 1  free-game label
    'No connection',                      # 2  toast without a connection
    'OK',                                 # 3  dialog close
    'Cancel',                             # 4  info dialog / download dialog cancel
    'The download could not be done.',    # 5  info text
    'Please try again later.',            # 6  info text
    'Download this game for free.',       # 7  free-game description
    'Note:',                              # 8  download dialog note
    'a Wi-Fi connection is recommended.', # 9  download dialog note
    'data charges may apply',             # 10 download dialog note
    'Free game,',                         # 11 legal prefix
    'Size:',                              # 12 size
    'Download',                           # 13 download button
    'Stop',                               # 14 exit dialog: stop
    'Continue',                           # 15 exit dialog: continue
    'Stop the download?',                 # 16 exit dialog message
    'The download has ended.',            # 17 download result
    'Install the game to play it.',       # 18 download result
    'Rate the game',                      # 19
    'Rate later',                         # 20
    'Rate now',                           # 21
    'This game is already installed.',    # 22 already installed
    'The download was stopped.',          # 23 download result
    'Try again later.',                   # 24 download result
    'Zombie Pay: the full adventure.',    # 25 description of game 0 (PAY1)
    'Zombie Free One: free to play.',     # 26 description of game 1 (FRE1)
    'Zombie Free Two: free to play.',     # 27 description of game 2 (FRE2)
]

def config():
    e = u16(0) + sarr(LANGS)
    for t in ['More games', 'Promotions', 'Games', 'Footer', 'Note']:
        e += s(t)
    e += u16(2)                    # mainBitmapCount: header (row overlay), logo
    e += u16(len(LANGS) + 2)       # listBitmapCount: screenshot per locale, main, footer
    e += u16(0)                    # hasFrenchBanner
    e += s('More games') + s('800x480')
    e += u16(1) + u16(0)           # hasPromoFlag, hasWelcomeSet
    for names in (PROMOS, FREEMIUMS):
        e += sarr(names)
        e += b''.join(u16(1) for _ in names)   # one screenshot per game
        for i, _ in enumerate(names):
            e += b''.join(u16(i) for _ in LANGS)                 # banner index per locale
            e += b''.join(u16(i) for _ in LANGS)                 # screenshot index per locale
    return e

def texts():
    data = b''
    ends = []
    for t in TEXTS:
        data += t.encode('utf-8')
        ends.append(len(data))
    body = u16(len(data)) + data + u16(0) + u16(len(TEXTS)) + b''.join(u16(x) for x in ends[:-1])
    return (u16(len(body)) + body) * len(LANGS)

COLOURS = {'PAY1': ('E53935', 'EF9A9A', 'B71C1C'),   # icon, banner, screenshot
           'FRE1': ('1E88E5', '90CAF9', '0D47A1'),
           'FRE2': ('43A047', 'A5D6A7', '1B5E20')}

def screen_images():
    e = img(png(16, 64, rgb('607D8B')))                 # header: list-row overlay
    e += img(png(120, 32, rgb('FFC107')))               # logo
    e += b''.join(img(png(120, 72, rgb('00897B'))) for _ in LANGS)  # screenshot per locale
    e += img(png(72, 72, rgb('8E24AA')))                # main: operator image
    e += img(png(72, 72, rgb('4A148C')))                # footer: operator image pressed
    return e

def game_images(names):
    e = b''.join(img(png(48, 48, rgb(COLOURS[n][0]), True)) for n in names)
    e += b''.join(img(png(160, 32, rgb(COLOURS[n][1]))) for n in names)
    e += b''.join(img(png(200, 120, rgb(COLOURS[n][2]))) for n in names)
    return e

entries = [config(), texts(), screen_images(), game_images(PROMOS), game_images(FREEMIUMS)]
offsets = [0]
for e in entries:
    offsets.append(offsets[-1] + len(e))
out = u16(len(offsets)) + b''.join(struct.pack('<I', o) for o in offsets) + b''.join(entries)
open(sys.argv[1], 'wb').write(out)
