#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource defined under src/main/res
is pinned to its id in the checked-in com/android/nageban/R.java (aapt runs without -J)."""
import glob, os, re, sys
import xml.etree.ElementTree as ET

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
RES = os.path.join(ROOT, "src/main/res")
RJAVA = os.path.join(ROOT, "src/main/java/com/android/nageban/R.java")

ids, kind = {}, None
for line in open(RJAVA, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+)\s*=\s*(0x7f[0-9a-fA-F]{6});", line)
    if m and kind != "styleable":
        ids.setdefault(kind, {})[m.group(1)] = m.group(2)

defined, declared = {}, set()
def define(kind, name):
    defined.setdefault(kind, {})[name.replace(".", "_")] = name

for path in glob.glob(os.path.join(RES, "*/*")):
    folder, name = path.split(os.sep)[-2:]
    base = folder.split("-")[0]
    if base == "values":
        if name in ("public.xml", "ids.xml"):
            continue
        for el in ET.parse(path).getroot().iter():
            tag, n = el.tag, el.get("name")
            if n is None or tag == "declare-styleable":
                continue
            if tag in ("string-array", "integer-array", "array"):
                define("array", n)
            elif tag == "item" and el.get("type"):
                define(el.get("type"), n)
                if el.get("type") == "id":
                    declared.add(n)
            elif tag in ("string", "color", "dimen", "style", "integer", "attr"):
                define(tag, n)
    else:
        define(base, name.split(".")[0])
        if base in ("layout", "menu"):
            for n in re.findall(r"@\+?id/(\w+)", open(path, encoding="utf-8").read()):
                define("id", n)

missing = [f"{k}/{n}" for k, ns in defined.items() for n in ns if n not in ids.get(k, {})]
if missing:
    print("not in R.java (unpinned):", " ".join(sorted(missing)), file=sys.stderr)
with open(os.path.join(RES, "values/public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/public_xml.py: ids from R.java -->\n<resources>\n')
    for k in sorted(defined):
        for n in sorted(defined[k]):
            if n in ids.get(k, {}):
                f.write(f'    <public type="{k}" name="{defined[k][n]}" id="{ids[k][n]}"/>\n')
    f.write("</resources>\n")
with open(os.path.join(RES, "values/ids.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(set(defined.get("id", ())) - declared):
        f.write(f'    <item type="id" name="{n}"/>\n')
    f.write("</resources>\n")
