#!/usr/bin/env python3
"""Replacement of the app's TCM web API for local runs and tests.

Answers POST .../tcm/notify.php (form fields api, func, data = Base64 of a
JSON object) from tcm_data.json next to this file, and GET /image/... with a
small PNG of one colour. Serves on 127.0.0.1 only.

Usage: python3 stubs/tcm_server.py PORT
"""
import base64
import json
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

PAGE_SIZE = 30
IMAGE_BASE = "https://www.herbal-app.example/image/"

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "tcm_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)


def same(a, b):
    return str(a) == str(b)


def page(rows, req):
    p = int(str(req.get("page", 1)))
    return rows[(p - 1) * PAGE_SIZE:p * PAGE_SIZE]


def by_id(rows, wanted):
    for row in rows:
        if same(row[0], wanted):
            return row
    raise KeyError("id %s" % wanted)


# Catalog ------------------------------------------------------------------

CATALOG_KEYS = ("id", "code", "name", "type", "catalog", "article", "url", "rank", "state", "leaf", "classical")
VALUE_KEY = {1: "catalog", 2: "code", 3: "article", 4: "url", 7: "classical"}


def catalog_entry(row):
    entry_id, _parent, _level, kind, name, value, rank, state = row
    entry = dict.fromkeys(CATALOG_KEYS, "")
    entry.update(id=str(entry_id), name=name, type=str(kind), rank=str(rank), state=str(state),
                 leaf="0" if kind == 1 else "1")
    entry[VALUE_KEY[kind]] = str(value)
    return entry


def get_dir_query(req):
    return [catalog_entry(r) for r in DATA["catalog"]
            if same(r[1], req.get("code")) and ("level" not in req or same(r[2], req["level"]))]


# Articles -----------------------------------------------------------------

def get_list(req):
    if "name" in req:
        rows = [r for r in DATA["articles"] if str(req["name"]) in r[2]]
    else:
        rows = page([r for r in DATA["articles"] if same(r[1], req.get("code"))], req)
    return [{"id": str(r[0]), "title": r[2]} for r in rows]


def get_detail(req):
    article_id, code, title = by_id(DATA["articles"], req["id"])
    text = DATA["article_texts"].get(str(article_id))
    if text is None:
        text = "<h2>%s</h2><p>%s</p>" % (title, DATA["article_lists"][str(code)])
    return {"maintext": text}


# Classical books ------------------------------------------------------------

def get_classicals_list(req):
    return [{"id": str(r[0]), "name": r[1], "rank": str(r[2]), "state": str(r[3])} for r in DATA["books"]]


def get_classicals_detail(req):
    return {"abstract": by_id(DATA["books"], req["id"])[4]}


def get_classical_list(req):
    if "title" in req:
        rows = [r for r in DATA["chapters"] if str(req["title"]) in r[3]]
    else:
        rows = page([r for r in DATA["chapters"] if same(r[1], req.get("cid"))], req)
    return [{"id": str(r[0]), "name": r[3], "rank": str(r[2])} for r in rows]


def get_classical_detail(req):
    chapter = by_id(DATA["chapters"], req["id"])
    return {"maintext": "<h3>%s</h3><p>%s</p>" % (chapter[3], chapter[4])}


# Medicines (dictionary and atlas share the same rows) -------------------------

def find_medicines(req):
    meds = DATA["medicines"]
    if "title" in req:
        return [m for m in meds if str(req["title"]) in m[1]]
    if "code" in req:
        rows = [m for m in meds if same(m[4], req["code"])]
    elif "py" in req:
        rows = [m for m in meds if m[2][:1].upper() == str(req["py"]).upper()]
    else:
        strokes = int(str(req["stroke"]))
        rows = [m for m in meds if m[3] == strokes or (strokes >= 20 and m[3] >= 20)]
    return page(rows, req)


def details(med):
    return DATA["medicine_details"].get(str(med[0]), {})


def get_medicine_ceremony_list(req):
    return [{"id": str(m[0]), "detail_url": "", "name": m[1], "intro": m[5], "state": "1", "http": "0",
             "stroke": str(m[3]), "py": m[2][:1].upper()} for m in find_medicines(req)]


def get_medicine_ceremony_detail(req):
    med = by_id(DATA["medicines"], req["id"])
    extra = details(med)
    html = "<h3>%s</h3><p>【功效】%s</p>" % (med[1], med[5])
    for label, key in (("性味归经", "xwgj"), ("药用部位", "part"), ("用法用量", "usages"), ("使用注意", "nono")):
        if key in extra:
            html += "<p>【%s】%s</p>" % (label, extra[key])
    if extra:
        html += '<p><img src="%smedicine/%s.png"></p>' % (IMAGE_BASE, med[2])
    return {"intro": html}


def get_cate_query(req):
    return [{"id": str(code), "code": str(code), "name": name}
            for code, name in DATA["categories"].get(str(req.get("model")), [])]


def get_medicine_mapping_list(req):
    return [{"id": str(m[0]), "name": m[1], "pic_name1": m[2] + ".png"} for m in find_medicines(req)]


def get_medicine_mapping_detail(req):
    med = by_id(DATA["medicines"], req["id"])
    extra = details(med)
    answer = {k: extra.get(k, "") for k in
              ("latin", "alias", "part", "prod_area", "usages", "nono", "characters", "rp", "xwgj")}
    answer.update(name=med[1], spell=med[2], intro=med[5], pic_name1=med[2] + ".png")
    return answer


FUNCS = {f.__name__: f for f in (
    get_dir_query, get_list, get_detail, get_classicals_list, get_classicals_detail, get_classical_list,
    get_classical_detail, get_medicine_ceremony_list, get_medicine_ceremony_detail, get_cate_query,
    get_medicine_mapping_list, get_medicine_mapping_detail)}


# Pictures -------------------------------------------------------------------

def png(name, size=64):
    c = zlib.crc32(name.encode("utf-8"))
    pixel = bytes(((c >> 16) & 255, (c >> 8) & 255, c & 255))
    raw = (b"\x00" + pixel * size) * size

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))

    header = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


# HTTP -----------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, status, obj):
        self.send(status, "application/json; charset=utf-8", json.dumps(obj, ensure_ascii=False).encode("utf-8"))

    def do_GET(self):
        path = urlparse(self.path).path
        if path.startswith("/image/"):
            self.send(200, "image/png", png(unquote(path.rsplit("/", 1)[-1])))
        else:
            self.send_json(404, {"error": "not found %s" % path})

    def do_POST(self):
        path = urlparse(self.path).path
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8"))
        if not path.endswith("/tcm/notify.php"):
            return self.send_json(404, {"error": "not found %s" % path})
        func = form.get("func", [""])[0]
        if func not in FUNCS:
            return self.send_json(404, {"error": "unknown func %s" % func})
        raw = "".join(form.get("data", [""])[0].replace(" ", "+").split())
        req = json.loads(base64.b64decode(raw).decode("utf-8")) if raw else {}
        try:
            self.send_json(200, {"data": FUNCS[func](req)})
        except KeyError as e:
            self.send_json(404, {"error": "not found %s" % e.args[0]})

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1])
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("tcm stub listening on http://127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
