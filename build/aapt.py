#!/usr/bin/env python3
"""Runs Debian's aapt over the app's res and the AARs' res (sanitised into target/aar-res-clean for aapt v1 and the
API 29 framework), making R.java for the app and every library into target/src, target/resources.ap_ and
Robolectric's test_config.properties. Usage: aapt.py <basedir> [<build dir>, default <basedir>/target]"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MAX_API = 29
APP_PACKAGE = "com.renrelin.leadcenter"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
DEFAULT_NAMESPACES = dict(ET._namespace_map)
DROPPED_TAGS = {"macro", "overlayable", "staging-public-group", "staging-public-group-final", "public-group", "public"}

base = os.path.abspath(sys.argv[1])
target = os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else os.path.join(base, "target"))
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(base, "src", "main", "res")
raw_root = os.path.join(target, "aar-res")
clean_root = os.path.join(target, "aar-res-clean")

libs = []
for name in sorted(os.listdir(raw_root)):
    res = os.path.join(raw_root, name, "res")
    if not (os.path.isdir(res) and os.listdir(res)):
        continue
    with open(os.path.join(raw_root, name, "AndroidManifest.xml"), encoding="utf-8") as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    libs.append((name, package))


def framework_resources():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True, check=True).stdout
    known = set()
    for m in re.finditer(r"spec resource 0x\w+ android:(\w+)/([\w.]+): flags=0x(\w+)", out):
        if int(m.group(3), 16) & 0x40000000:
            known.add((m.group(1), m.group(2)))
    return known


REF = re.compile(r"([@?])(\*?)android:(?:(\w+)/)?([\w.]+)")


def unknown_ref(text, known):
    """True when text names an android: resource the API 29 framework does not make public."""
    for m in REF.finditer(text or ""):
        if m.group(2):
            continue
        kind = m.group(3) or "attr"
        if (kind, m.group(4)) not in known:
            return True
    return False


def needs_work(text, known, is_values, styles):
    for name in re.findall(r'<style name="([\w.]+)"(?![^>]*parent=)', text):
        if "." in name and name.rsplit(".", 1)[0] not in styles:
            return True
    if "@macro/" in text or re.search(r"<dimen [^>]*>[^<]*%<", text):
        return True
    if is_values and re.search(r"<(%s|id)\b|<attr [^>]*format=\"\w+\" name=\"android:" % "|".join(DROPPED_TAGS), text):
        return True
    if any(("attr", n) not in known for n in re.findall(r"\bandroid:(\w+)\s*=", text)):
        return True
    if any(("attr", n) not in known for n in re.findall(r'name="android:(\w+)"', text)):
        return True
    return unknown_ref(text, known)


def clean_element(el, known, macros, is_values, styles):
    name = el.get("name", "")
    if el.tag == "style" and "parent" not in el.attrib and "." in name and name.rsplit(".", 1)[0] not in styles:
        el.set("parent", "")
    for key in list(el.attrib):
        value = el.attrib[key]
        if key == "parent" and unknown_ref(value, known):
            el.set("parent", "")
        elif key.startswith("{%s}" % ANDROID_NS) and ("attr", key.split("}")[1]) not in known:
            del el.attrib[key]
        elif value.startswith("@macro/"):
            el.attrib[key] = macros[value[7:]]
        elif unknown_ref(value, known):
            del el.attrib[key]
    if el.text and el.text.strip().startswith("@macro/"):
        el.text = macros[el.text.strip()[7:]]
    for child in list(el):
        name = child.get("name", "")
        if is_values and child.tag in DROPPED_TAGS:
            el.remove(child)
        elif is_values and name.startswith("android:") and ("attr", name[8:]) not in known:
            el.remove(child)
        elif is_values and child.tag == "item" and el.tag == "style" and unknown_ref(child.text, known):
            el.remove(child)
        else:
            if is_values and child.tag in ("id", "dimen") and (child.tag == "id" or "%" in (child.text or "")):
                child.set("type", child.tag)
                child.tag = "item"
            if is_values and child.tag == "attr" and name.startswith("android:"):
                child.attrib.pop("format", None)
            clean_element(child, known, macros, is_values, styles)


def clean_file(src, dst, known, macros, is_values, styles):
    with open(src, encoding="utf-8") as f:
        text = f.read()
    if not needs_work(text, known, is_values, styles):
        shutil.copy2(src, dst)
        return
    namespaces = [ns for _, ns in ET.iterparse(src, events=["start-ns"])]
    ET._namespace_map.clear()
    ET._namespace_map.update(DEFAULT_NAMESPACES)
    for prefix, uri in namespaces:
        for other in [u for u, p in ET._namespace_map.items() if p == prefix]:
            del ET._namespace_map[other]
        ET._namespace_map[uri] = prefix
    root = ET.parse(src).getroot()
    clean_element(root, known, macros, is_values, styles)
    xml = ET.tostring(root, encoding="unicode")
    for prefix, uri in namespaces:
        declaration = 'xmlns:%s="%s"' % (prefix, uri) if prefix else 'xmlns="%s"' % uri
        if declaration not in xml.split(">", 1)[0]:
            xml = re.sub(r"^<([\w:.-]+)", r"<\1 " + declaration, xml, count=1)
    with open(dst, "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n' + xml)


def version_of(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def sanitise():
    known = framework_resources()
    macros = {}
    styles = set()
    for name, _ in libs:
        res = os.path.join(raw_root, name, "res")
        for folder in os.listdir(res):
            if folder.startswith("values"):
                for f in os.listdir(os.path.join(res, folder)):
                    root = ET.parse(os.path.join(res, folder, f)).getroot()
                    for el in root.iter("macro"):
                        macros[el.get("name")] = (el.text or "").strip()
                    styles.update(el.get("name") for el in root.iter("style"))
    for key in macros:
        while macros[key].startswith("@macro/"):
            macros[key] = macros[macros[key][7:]]
    shutil.rmtree(clean_root, ignore_errors=True)
    for name, _ in libs:
        res = os.path.join(raw_root, name, "res")
        created, declared = set(), set()
        for folder in sorted(os.listdir(res)):
            if version_of(folder) > MAX_API:
                continue
            out = os.path.join(clean_root, name, folder)
            os.makedirs(out)
            for f in os.listdir(os.path.join(res, folder)):
                src = os.path.join(res, folder, f)
                if f.endswith(".xml"):
                    clean_file(src, os.path.join(out, f), known, macros, folder.startswith("values"), styles)
                    with open(src, encoding="utf-8") as xml:
                        text = xml.read()
                    if folder.startswith("values"):
                        declared.update(re.findall(r'<(?:id|item type="id") name="(\w+)"', text))
                    else:
                        created.update(re.findall(r"@\+id/(\w+)", text))
                else:
                    shutil.copy2(src, os.path.join(out, f))
        # aapt v1 resolves @id/x only after an @+id/x it has already met, so declare every layout id up front
        if created - declared:
            os.makedirs(os.path.join(clean_root, name, "values"), exist_ok=True)
            with open(os.path.join(clean_root, name, "values", "aapt-layout-ids.xml"), "w") as f:
                f.write("<resources>\n%s</resources>\n" % "".join(
                    '    <item type="id" name="%s" />\n' % i for i in sorted(created - declared)))


digest = hashlib.sha1(open(__file__, "rb").read())
for name, _ in libs:
    digest.update(("%s %s;" % (name, os.path.getmtime(os.path.join(raw_root, name)))).encode())
stamp = os.path.join(clean_root, ".stamp")
if not os.path.exists(stamp) or open(stamp).read() != digest.hexdigest():
    sanitise()
    with open(stamp, "w") as f:
        f.write(digest.hexdigest())

gen = os.path.join(target, "src")
apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "--max-res-version", str(MAX_API),
       "-M", manifest, "-S", app_res]
for name, _ in libs:
    cmd += ["-S", os.path.join(clean_root, name)]
cmd += ["-I", FRAMEWORK, "-J", gen, "-F", apk]
os.makedirs(gen, exist_ok=True)
result = subprocess.run(cmd, capture_output=True, text=True)
if result.returncode != 0:
    sys.stderr.write(result.stdout + result.stderr)
    sys.stderr.write("aapt failed (exit %d)\n" % result.returncode)
    sys.exit(1)

# Each library's R: the app R's entries (same table, same numbers) that the AAR's R.txt names. This is what
# --extra-packages would write, minus the other libraries' symbols (writing them all costs 190 MB and 15 s).
with open(os.path.join(gen, *APP_PACKAGE.split("."), "R.java"), encoding="utf-8") as f:
    app_r = re.sub(r"/\*.*?\*/", "", f.read(), flags=re.S)
table = {}
for kind, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", app_r, flags=re.S):
    table[kind] = {m.group(2): m.group(0) for m in re.finditer(
        r"public static final int(\[\])? (\w+)\s*=\s*(\{[^}]*\}|[^;]+);", body)}
symbols = {}
aars = os.path.join(target, "aar")
for aar in sorted(os.listdir(aars)):
    if not aar.endswith(".aar"):
        continue
    with zipfile.ZipFile(os.path.join(aars, aar)) as z:
        if "R.txt" not in z.namelist() or "AndroidManifest.xml" not in z.namelist():
            continue
        lines = z.read("R.txt").decode().split("\n")
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
    for line in lines:
        parts = line.split()
        if len(parts) >= 3 and package != APP_PACKAGE:
            symbols.setdefault(package, {}).setdefault(parts[1], set()).add(parts[2])
for package, kinds in sorted(symbols.items()):
    body = []
    for kind in sorted(kinds):
        fields = [table.get(kind, {}).get(n) for n in sorted(kinds[kind])]
        for i, n in enumerate(sorted(kinds[kind])):
            # an android: attr API 29 lacks (android:lStar) takes the index of the library's own attr of that name
            twin = table.get(kind, {}).get(n.replace("_android_", "_", 1)) if "_android_" in n else None
            if fields[i] is None and twin:
                fields[i] = re.sub(r"\b%s\b" % n.replace("_android_", "_", 1), n, twin, count=1)
        body.append("    public static final class %s {\n%s    }\n" % (
            kind, "".join("        %s\n" % " ".join(f.split()) for f in fields if f)))
    out = os.path.join(gen, *package.split("."))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "R.java"), "w", encoding="utf-8") as f:
        f.write("/* Made by build/aapt.py from the app's R and the AAR's R.txt. */\npackage %s;\n\npublic final class R {\n%s}\n"
                % (package, "".join(body)))

config = os.path.join(target, "classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\n" % apk)
    f.write("android_merged_manifest=%s\n" % manifest)
    f.write("android_custom_package=%s\n" % APP_PACKAGE)
