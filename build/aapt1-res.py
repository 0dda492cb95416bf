"""Rewrites an unpacked AAR's res folder in place where Debian's aapt 1 can't read aapt2-era syntax."""
import os, re, sys

res = sys.argv[1]
for folder, _, files in os.walk(res):
    for name in files:
        if not name.endswith(".xml"):
            continue
        path = os.path.join(folder, name)
        text = original = open(path, encoding="utf-8").read()
        # android:lStar (API 31) is unknown to the API 29 framework table: the library's own lStar stands in.
        text = text.replace('<attr name="android:lStar"/>', '')
        text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
        # <id name="x"/> is aapt2's; aapt 1 takes <item type="id" name="x"/>.
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        # A framework attribute may be named in a styleable, not given a format again.
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
        # A layout may name an id that is declared further down: aapt 1 wants it declared there.
        if os.path.basename(folder).startswith("layout"):
            text = text.replace('"@id/', '"@+id/')
        if text != original:
            open(path, "w", encoding="utf-8").write(text)
