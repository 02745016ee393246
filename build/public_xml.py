#!/usr/bin/env python3
"""Writes OUT/values/public.xml so that aapt gives each resource that src/main/res defines the number
that R.java (the app's R class, kept as written) holds for it. Every id of R.java is declared too.
Usage: public_xml.py PROJECT_DIR OUT_DIR"""
import os, re, sys

project, out = sys.argv[1], sys.argv[2]
res = os.path.join(project, "src/main/res")
rjava = os.path.join(project, "src/main/java/com/telderix/elife/android/R.java")

FILE_TYPES = {"layout", "drawable", "anim", "raw", "xml", "menu", "mipmap", "color", "animator", "font"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "string-array": "array",
              "integer-array": "array", "array": "array", "style": "style", "attr": "attr",
              "integer": "integer", "bool": "bool", "plurals": "plurals", "drawable": "drawable"}
defined = set()
for d, _, files in os.walk(res):
    kind = os.path.basename(d).split("-")[0]
    for f in files:
        if kind in FILE_TYPES:
            defined.add((kind, f.split(".")[0]))
        elif kind == "values":
            text = open(os.path.join(d, f), encoding="utf-8").read()
            for tag, attrs in re.findall(r"<([\w-]+)\s([^>]*)>", text):
                name = re.search(r'\bname="([^"]+)"', attrs)
                if not name:
                    continue
                if tag == "item":
                    kind_attr = re.search(r'\btype="(\w+)"', attrs)
                    if kind_attr:
                        defined.add((kind_attr.group(1), name.group(1)))
                elif tag in VALUE_TAGS:
                    defined.add((VALUE_TAGS[tag], name.group(1)))

publics, ids = [], []
cls = None
for line in open(rjava, encoding="utf-8"):
    m = re.search(r"class (\w+)\s*\{", line)
    if m:
        cls = m.group(1)
        continue
    m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
    if not m or cls in (None, "R", "styleable"):
        continue
    name, number = m.group(1), m.group(2)
    if cls == "id":
        ids.append(name)
    if cls == "id" or (cls, name) in defined:
        publics.append('  <public type="%s" name="%s" id="%s" />' % (cls, name, number))

os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.write("".join('  <item type="id" name="%s" />\n' % n for n in ids))
    f.write("\n".join(publics) + "\n</resources>\n")
