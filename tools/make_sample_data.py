# Makes the app's sample data from the tables below:
#  - src/main/assets/data.zip: db_language_v8.db (communicate: 3 categories of 5 phrases) and
#    vocabulary_v12.db (2 categories of 4 words), with the tables and columns CommunicateDB and
#    VocabularyDB read, texts encoded where they run Util.decryption(text, row _id) on them;
#  - src/main/assets/correct.mp3 and incorrect.mp3 (the quiz sounds): the tone;
#  - stubs/content/: the audio zips the content server stand-in serves, for every learning code:
#    eigofhgjkgtgijgkffd/<code>/cat_<num_id>.zip with <phrase _id>.mp3 and
#    data/app/learnlanguages/vocabulary/mp3/<code>/cat_<n>.zip with <word voice>.mp3, all the tone.
# Run from anywhere (paths are relative to this script's repo):
#   apt-get install -y lame
#   python3 -c "import math,struct,sys; sys.stdout.buffer.write(b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * 880 * i / 16000))) for i in range(4800)))" \
#     | lame -r -s 16 --bitwidth 16 --signed --little-endian -m m -b 16 - /tmp/tone.mp3
#   python3 tools/make_sample_data.py /tmp/tone.mp3
import os
import sqlite3
import sys
import tempfile
import zipfile

CODES = ["ko", "zh", "ja", "en", "fr", "es", "de", "vi"]  # the codes of language_learning_array
STAND_IN = b"Stand-in for the content server's audio zip: placeholder tones, made by tools/make_sample_data.py"
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))

# (num_id, texts in CODES order, [(texts in CODES order, pinyin_ko, pinyin_zh)]); phrase _ids count from 1
COMMUNICATE = [
    (10, ["인사", "问候", "挨拶", "Greetings", "Salutations", "Saludos", "Begrüßungen", "Chào hỏi"], [
        (["안녕하세요", "你好", "こんにちは", "Hello", "Bonjour", "Hola", "Hallo", "Xin chào"], "annyeonghaseyo", "nǐ hǎo"),
        (["감사합니다", "谢谢", "ありがとうございます", "Thank you", "Merci", "Gracias", "Danke", "Cảm ơn"], "gamsahamnida", "xièxie"),
        (["안녕히 가세요", "再见", "さようなら", "Goodbye", "Au revoir", "Adiós", "Auf Wiedersehen", "Tạm biệt"], "annyeonghi gaseyo", "zàijiàn"),
        (["죄송합니다", "对不起", "すみません", "Sorry", "Pardon", "Lo siento", "Entschuldigung", "Xin lỗi"], "joesonghamnida", "duìbuqǐ"),
        (["만나서 반갑습니다", "很高兴认识你", "はじめまして", "Nice to meet you", "Enchanté", "Mucho gusto", "Freut mich", "Rất vui được gặp bạn"], "mannaseo bangapseumnida", "hěn gāoxìng rènshi nǐ"),
    ]),
    (20, ["숫자", "数字", "数字", "Numbers", "Nombres", "Números", "Zahlen", "Số đếm"], [
        (["하나", "一", "いち", "One", "Un", "Uno", "Eins", "Một"], "hana", "yī"),
        (["둘", "二", "に", "Two", "Deux", "Dos", "Zwei", "Hai"], "dul", "èr"),
        (["셋", "三", "さん", "Three", "Trois", "Tres", "Drei", "Ba"], "set", "sān"),
        (["넷", "四", "よん", "Four", "Quatre", "Cuatro", "Vier", "Bốn"], "net", "sì"),
        (["다섯", "五", "ご", "Five", "Cinq", "Cinco", "Fünf", "Năm"], "daseot", "wǔ"),
    ]),
    (30, ["음식", "食物", "食べ物", "Food", "Nourriture", "Comida", "Essen", "Đồ ăn"], [
        (["배고파요", "我饿了", "お腹が空きました", "I'm hungry", "J'ai faim", "Tengo hambre", "Ich habe Hunger", "Tôi đói"], "baegopayo", "wǒ è le"),
        (["물 주세요", "请给我水", "お水をください", "Water, please", "De l'eau, s'il vous plaît", "Agua, por favor", "Wasser, bitte", "Cho tôi nước"], "mul juseyo", "qǐng gěi wǒ shuǐ"),
        (["메뉴판 주세요", "请给我菜单", "メニューをください", "The menu, please", "La carte, s'il vous plaît", "La carta, por favor", "Die Speisekarte, bitte", "Cho tôi xem thực đơn"], "menyupan juseyo", "qǐng gěi wǒ càidān"),
        (["맛있어요", "很好吃", "おいしいです", "It's delicious", "C'est délicieux", "Está delicioso", "Es schmeckt gut", "Ngon quá"], "masisseoyo", "hěn hǎochī"),
        (["계산서 주세요", "请买单", "お会計をお願いします", "The bill, please", "L'addition, s'il vous plaît", "La cuenta, por favor", "Die Rechnung, bitte", "Tính tiền"], "gyesanseo juseyo", "qǐng mǎidān"),
    ]),
]

# (image/voice name, texts, pinyin_ko, pinyin_zh, [(voice/image name, texts, pinyin_ko, pinyin_zh)]); _ids count from 1
VOCABULARY = [
    ("animals", ["동물", "动物", "動物", "Animals", "Animaux", "Animales", "Tiere", "Động vật"], "dongmul", "dòngwù", [
        ("dog", ["개", "狗", "犬", "dog", "chien", "perro", "Hund", "con chó"], "gae", "gǒu"),
        ("cat", ["고양이", "猫", "猫", "cat", "chat", "gato", "Katze", "con mèo"], "goyangi", "māo"),
        ("bird", ["새", "鸟", "鳥", "bird", "oiseau", "pájaro", "Vogel", "con chim"], "sae", "niǎo"),
        ("fish", ["물고기", "鱼", "魚", "fish", "poisson", "pez", "Fisch", "con cá"], "mulgogi", "yú"),
    ]),
    ("colors", ["색깔", "颜色", "色", "Colors", "Couleurs", "Colores", "Farben", "Màu sắc"], "saekkal", "yánsè", [
        ("red", ["빨간색", "红色", "赤", "red", "rouge", "rojo", "rot", "màu đỏ"], "ppalgansaek", "hóngsè"),
        ("blue", ["파란색", "蓝色", "青", "blue", "bleu", "azul", "blau", "màu xanh dương"], "paransaek", "lánsè"),
        ("green", ["초록색", "绿色", "緑", "green", "vert", "verde", "grün", "màu xanh lá"], "choroksaek", "lǜsè"),
        ("white", ["흰색", "白色", "白", "white", "blanc", "blanco", "weiß", "màu trắng"], "huinsaek", "báisè"),
    ]),
]


def encode(text, key):
    """The inverse of Util.decryption(text, key): every char moves up by key % 10 + 49, a space is
    written as '@' moved up."""
    assert "@" not in text, text
    shift = key % 10 + 49
    out = "".join(chr(ord("@" if ch == " " else ch) + shift) for ch in text)
    assert all(ord(ch) < 0xD800 or 0xE000 <= ord(ch) < 0x10000 for ch in out), text
    return out


def make_db(path, statements, rows):
    db = sqlite3.connect(path)
    for sql in statements:
        db.execute(sql)
    for sql, values in rows:
        db.execute(sql, values)
    db.commit()
    db.execute("VACUUM")
    db.close()


def insert(table, columns):
    return "INSERT INTO %s (%s) VALUES (%s)" % (table, ", ".join(columns), ", ".join("?" * len(columns)))


def write_zip(path, files, comment=b"Sample data made by tools/make_sample_data.py"):
    """files: [(name, bytes)]; fixed dates so the zips come out the same on every run."""
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with zipfile.ZipFile(path, "w", zipfile.ZIP_DEFLATED) as z:
        z.comment = comment
        for name, data in files:
            z.writestr(zipfile.ZipInfo(name, (1980, 1, 1, 0, 0, 0)), data, zipfile.ZIP_DEFLATED)


def main(tone_path, tmp):
    tone = open(tone_path, "rb").read()
    code_columns = ", ".join(c + " TEXT" for c in CODES)

    # communicate: category and conversation, every code column encoded with the row's _id
    rows, phrase_id, audio = [], 0, {}
    for cat_id, (num_id, titles, phrases) in enumerate(COMMUNICATE, 1):
        rows.append((insert("category", ["_id", "num_id"] + CODES),
                     [cat_id, num_id] + [encode(t, cat_id) for t in titles]))
        for texts, pinyin_ko, pinyin_zh in phrases:
            phrase_id += 1
            rows.append((insert("conversation", ["_id", "num_id"] + CODES + ["pinyin_ko", "pinyin_zh"]),
                         [phrase_id, num_id] + [encode(t, phrase_id) for t in texts] + [pinyin_ko, pinyin_zh]))
            audio.setdefault(num_id, []).append("%d.mp3" % phrase_id)
    make_db(os.path.join(tmp, "db_language_v8.db"), [
        "CREATE TABLE category (_id INTEGER PRIMARY KEY, num_id INTEGER, %s)" % code_columns,
        "CREATE TABLE conversation (_id INTEGER PRIMARY KEY, num_id INTEGER, %s, pinyin_ko TEXT, pinyin_zh TEXT)" % code_columns,
    ], rows)
    for code in CODES:
        for num_id, names in audio.items():
            write_zip(os.path.join(ROOT, "stubs/content/eigofhgjkgtgijgkffd", code, "cat_%d.zip" % num_id),
                      [(name, tone) for name in names], STAND_IN)

    # vocabulary: category rows plain; vocabulary rows encoded with the row's _id
    rows, word_id, links = [], 0, {}
    link_columns = ["link_" + c for c in CODES]
    for cat_id, (name, titles, pinyin_ko, pinyin_zh, words) in enumerate(VOCABULARY, 1):
        link = "cat_%d.zip" % cat_id
        rows.append((insert("category", ["_id", "image", "voice"] + CODES + link_columns + ["pinyin_ko", "pinyin_zh"]),
                     [cat_id, name, name] + titles + [link] * len(CODES) + [pinyin_ko, pinyin_zh]))
        for voice, texts, word_ko, word_zh in words:
            word_id += 1
            plain = texts + [voice, voice + ".jpg", word_ko, word_zh]
            rows.append((insert("vocabulary", ["_id", "category_id"] + CODES + ["voice", "image", "pinyin_ko", "pinyin_zh"]),
                         [word_id, cat_id] + [encode(t, word_id) for t in plain]))
            links.setdefault(link, []).append(voice + ".mp3")
    make_db(os.path.join(tmp, "vocabulary_v12.db"), [
        "CREATE TABLE category (_id INTEGER PRIMARY KEY, image TEXT, voice TEXT, %s, %s, pinyin_ko TEXT, pinyin_zh TEXT)"
        % (code_columns, ", ".join(c + " TEXT" for c in link_columns)),
        "CREATE TABLE vocabulary (_id INTEGER PRIMARY KEY, category_id INTEGER, %s, voice TEXT, image TEXT,"
        " pinyin_ko TEXT, pinyin_zh TEXT)" % code_columns,
    ], rows)
    for code in CODES:
        for link, names in links.items():
            write_zip(os.path.join(ROOT, "stubs/content/data/app/learnlanguages/vocabulary/mp3", code, link),
                      [(name, tone) for name in names], STAND_IN)

    write_zip(os.path.join(ROOT, "src/main/assets/data.zip"),
              [(name, open(os.path.join(tmp, name), "rb").read()) for name in ("db_language_v8.db", "vocabulary_v12.db")])
    for name in ("correct.mp3", "incorrect.mp3"):
        with open(os.path.join(ROOT, "src/main/assets", name), "wb") as f:
            f.write(tone)


if __name__ == "__main__":
    with tempfile.TemporaryDirectory() as tmp_dir:
        main(sys.argv[1], tmp_dir)
