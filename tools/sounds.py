"""Writes the game's placeholder sounds into the res/raw folder given as the argument:
   python3 sounds.py src/main/res/raw
One short plain tone a sound id the game plays (GameState.SOUNDS): 8-bit mono PCM at 8000 Hz,
0.12 s (the game-over sequence 20: 0.5 s), its pitch rising with the id, faded in and out."""
import math, os, sys, wave

IDS = [5, 8, 11, 14, 20, 21, 22, 23, 24, 30, 31, 32, 33, 34, 35, 55]
RATE = 8000

def tone(path, freq, seconds):
    n = int(RATE * seconds)
    fade = RATE // 100
    frames = bytearray()
    for i in range(n):
        level = min(1.0, i / fade, (n - 1 - i) / fade)
        frames.append(128 + int(90 * level * math.sin(2 * math.pi * freq * i / RATE)))
    with wave.open(path, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(RATE)
        w.writeframes(bytes(frames))

out = sys.argv[1]
os.makedirs(out, exist_ok=True)
for sid in IDS:
    tone(os.path.join(out, 'sfx_%d.wav' % sid), 220 + 20 * sid, 0.5 if sid == 20 else 0.12)
